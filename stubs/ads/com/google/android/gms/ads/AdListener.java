// Stand-in for the ads SDK's AdListener, which no registry here serves: the events an
// InterstitialAd reports to the app, doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
