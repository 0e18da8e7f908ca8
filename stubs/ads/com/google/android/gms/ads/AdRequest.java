// Stand-in for the ads SDK's AdRequest, which no registry here serves: an empty request that
// InterstitialAd.loadAd takes.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
