/*
 * Reacts to an ad closing for MoreItemActivity: it runs the activity's long-click or click action,
 * then reloads that activity's ad 15 seconds later. Load failures are only logged.
 */
package com.mivira.nohistorybrowser.activity

import android.os.Handler
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.mivira.nohistorybrowser.helper.Keys

class AdsIntilizeListener(private val activity: MoreItemActivity) : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()
        // A null listnerType counts as not true, so clickON runs.
        if (activity.listnerType == true){
           activity.onLongClick()
        }else{
            activity.clickON()
        }
        Handler().postDelayed({
            activity.ads?.loadAd(Keys.request())
        }, 15000)
    }

    override fun onAdFailedToLoad(p0: Int) {
        super.onAdFailedToLoad(p0)
        Log.d("Robin" , p0.toString())
    }
}
