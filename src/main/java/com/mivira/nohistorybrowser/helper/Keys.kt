package com.mivira.nohistorybrowser.helper

import com.google.android.gms.ads.AdRequest

/**
 * Ad unit ids of the interstitials, placeholders in the SDK's id form, and the request every
 * loadAd takes.
 */
class Keys {
    companion object {
        const val MAIN_SCREEN1 = "ca-app-pub-0000000000000000/0000000001"
        const val MAIN_SCREEN2 = "ca-app-pub-0000000000000000/0000000002"
        const val MORE_TABS = "ca-app-pub-0000000000000000/0000000003"

        fun request(): AdRequest = AdRequest.Builder().build()
    }
}
