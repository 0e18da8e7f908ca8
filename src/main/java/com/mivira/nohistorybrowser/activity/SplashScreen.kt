/*
 * Shows a themed fullscreen splash, then hands over to MainActivity. onCreate paints the
 * background from the stored theme and makes two views visible after 500 ms. At 1000 ms it starts
 * MainActivity and finishes itself.
 */
package com.mivira.nohistorybrowser.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.helper.UtilsSave

class SplashScreen : Activity() {
    private var parentLayout: FrameLayout? = null
    private var fivth: ImageView? = null
    private var linearLayout: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        val winParams = window.attributes
        // ORing adds the fullscreen flag without clearing the window's other flags.
        winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.attributes = winParams
        setContentView(R.layout.splash_screen)
        parentLayout = findViewById(R.id.splash_parent_layout)
        fivth = findViewById(R.id.five_sp)
        linearLayout = findViewById(R.id.appdetails)
        SetSplashBackground()
        // Both posts share this Handler on the main looper, so they run in order: the reveal at
        // 500 ms, then the hand-off at 1000 ms.
        val handler = Handler()
        handler.postDelayed ({
            this.fivth?.visibility = View.VISIBLE
            this.linearLayout?.visibility = View.VISIBLE
        }, 500)

        handler.postDelayed({

            val main = Intent(applicationContext, MainActivity::class.java)
            startActivity(main)
            // Finishing removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            this@SplashScreen.finish()
        }, 1000)
    }

    /**
     * Reads the THEMES flag that Setting stores: true picks backcground2, false picks backcground.
     */
    fun SetSplashBackground() {
        val utilsSave = UtilsSave()
        if (utilsSave.getBoolean("THEMES", application)) {
            parentLayout!!.setBackgroundResource(R.drawable.backcground2)

        } else {
            parentLayout!!.setBackgroundResource(R.drawable.backcground)
        }
    }
}
