/*
 * Settings screen that ties its toggles and rows to stored preferences and to system screens.
 * onCreate loads the NOHISTORYBROWSER preferences, inflates the layout, binds views and listeners,
 * paints the theme, then syncs each toggle from storage. That order matters, because
 * statusbarbackground and the Check methods dereference the bound views and preferences with !!.
 * Toggles route through onCheckedChanged, which stores ad and image blocking, saves the theme and
 * repaints, or opens a system apps screen. Row taps go to onClick, and CheckedDefalutBrowser runs
 * again in onRestart so the switch follows changes made outside the app.
 */
package com.mivira.nohistorybrowser.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.helper.UtilsSave

class Setting : AppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * THEMES_KEY holds the same literal that SplashScreen reads, so both screens agree on the
     * stored theme.
     */
    companion object {
        private const val KEY = "NoHistoryBrowser"
        private const val THEMES_KEY: String = "THEMES"
        private const val IMAGE_LIST_KEY: String = "IMAGE_LIST_KEY"
        private const val URL_LIST_KEY: String = "URL_LIST_KEY"

    }

    private var linearLayout: LinearLayout? = null
    private var thems: Switch? = null
    private var defalut: Switch? = null
    private var blockImage: CheckBox? = null
    private var download_file: LinearLayout? = null
    private var blockadd: CheckBox? = null
    private var reset_tab_selectData: LinearLayout? = null
    private var shareapp: LinearLayout? = null
    private var moreapp: LinearLayout? = null
    private var ratingapp: LinearLayout? = null
    /**
     * Views whose background follows the theme in statusbarbackground. Field names are offset from
     * their ids: one is R.id.first, two is R.id.one, four is R.id.three, five is R.id.four.
     */
    private var one: View? = null
    private var two: View? = null
    private var three: View? = null
    private var four: View? = null
    private var five: View? = null
    private var six: View? = null
    private var seven: View? = null
    private var eight: View? = null
    private var nine: View? = null
    private var ten: View? = null
    private var eleven: View? = null
    //Shared preferences
    private var sharedPreferences: SharedPreferences? = null

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before the Check methods, which use it with !!. It is the same file that
        // onCheckedChanged writes.
        sharedPreferences = getSharedPreferences("NOHISTORYBROWSER", Context.MODE_PRIVATE)
        setContentView(R.layout.setting)
        initViews()
        statusbarbackground(this)
        // Listeners are attached in initViews, so any isChecked set below that changes a box's
        // state also reaches onCheckedChanged, except the default-browser switch's, whose listener
        // CheckedDefalutBrowser keeps off while it sets the switch.
        CheckAdd()
        CheckImage()
        CheckThemes()
        CheckedDefalutBrowser()
    }

    /**
     * Every field stays null until this runs. statusbarbackground and the Check methods use !! on
     * them, so they must come after it.
     */
    private fun initViews() {
        thems = findViewById(R.id.themes_browser)
        defalut = findViewById(R.id.makeDefaultBrowser)
        linearLayout = findViewById(R.id.setting_backgrund)
        download_file = findViewById(R.id.downloads_file)
        reset_tab_selectData = findViewById(R.id.reset_tab_selectData)
        one = findViewById(R.id.first)
        two = findViewById(R.id.one)
        three = findViewById(R.id.two)
        eleven = findViewById(R.id.eleven)
        ten = findViewById(R.id.ten)
        four = findViewById(R.id.three)
        five = findViewById(R.id.four)
        six = findViewById(R.id.six)
        seven = findViewById(R.id.seven)
        eight = findViewById(R.id.eight)
        nine = findViewById(R.id.nine)
        blockadd = findViewById(R.id.blockadd)
        blockImage = findViewById(R.id.blockImage)
        shareapp = findViewById(R.id.shareappLink)
        ratingapp = findViewById(R.id.rating_app)
        moreapp = findViewById(R.id.moreapp)
        shareapp?.setOnClickListener(this)
        ratingapp?.setOnClickListener(this)
        moreapp?.setOnClickListener(this)
        reset_tab_selectData?.setOnClickListener(this)
        download_file?.setOnClickListener(this)
        blockadd?.setOnCheckedChangeListener(this)
        blockImage?.setOnCheckedChangeListener(this)
        defalut?.setOnCheckedChangeListener(this)
        thems?.setOnCheckedChangeListener(this)
    }

    /**
     * Paints the screen for the stored theme: true selects backcground2 and viewcolour, false
     * selects backcground and colorAccent. The window part runs only on API 21 and up, where the
     * status and navigation bars turn transparent over the window background. Older versions only
     * recolor the layout and the listed views.
     */
    fun statusbarbackground(activity: Activity) {
        val utilsSave = UtilsSave()
        if (utilsSave.getBoolean(THEMES_KEY, application)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val background = activity.resources.getDrawable(R.drawable.backcground2)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                window.navigationBarColor = activity.resources.getColor(android.R.color.transparent)
                window.setBackgroundDrawable(background)
            }
            linearLayout!!.setBackgroundResource(R.drawable.backcground2)
            one!!.setBackgroundResource(R.color.viewcolour)
            two!!.setBackgroundResource(R.color.viewcolour)
            three!!.setBackgroundResource(R.color.viewcolour)
            four!!.setBackgroundResource(R.color.viewcolour)
            eleven!!.setBackgroundResource(R.color.viewcolour)
            five!!.setBackgroundResource(R.color.viewcolour)
            six!!.setBackgroundResource(R.color.viewcolour)
            seven!!.setBackgroundResource(R.color.viewcolour)
            eight!!.setBackgroundResource(R.color.viewcolour)
            nine!!.setBackgroundResource(R.color.viewcolour)
            ten!!.setBackgroundResource(R.color.viewcolour)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val background = activity.resources.getDrawable(R.drawable.backcground)

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                window.navigationBarColor = activity.resources.getColor(android.R.color.transparent)
                window.setBackgroundDrawable(background)
            }
            linearLayout!!.setBackgroundResource(R.drawable.backcground)
            one!!.setBackgroundResource(R.color.colorAccent)
            two!!.setBackgroundResource(R.color.colorAccent)
            three!!.setBackgroundResource(R.color.colorAccent)
            four!!.setBackgroundResource(R.color.colorAccent)
            eleven!!.setBackgroundResource(R.color.colorAccent)
            five!!.setBackgroundResource(R.color.colorAccent)
            six!!.setBackgroundResource(R.color.colorAccent)
            seven!!.setBackgroundResource(R.color.colorAccent)
            eight!!.setBackgroundResource(R.color.colorAccent)
            nine!!.setBackgroundResource(R.color.colorAccent)
            ten!!.setBackgroundResource(R.color.colorAccent)
        }
    }

    override fun onClick(v: View) {

        when (v.id) {


            R.id.shareappLink -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "No History Browser")
                // trimIndent drops only the blank first and last lines here, because the link line
                // has no indentation to share with the greeting.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, ("\n" +
                        "                    Hi Friends check my coolest app No History Browser. This Browser is a Private Browser. No Tracker, No Cookies, No History in this Browser\n\n" +
                        "https://play.google.com/store/apps/details?id=${this.packageName}\n\n" +
                        "                    ").trimIndent())
                startActivity(Intent.createChooser(sharingIntent, "choose one"))
            }

            R.id.downloads_file -> {
                val intent1 = Intent()
                // Opens the system downloads list; nothing on this screen changes.
                intent1.action = DownloadManager.ACTION_VIEW_DOWNLOADS
                startActivity(intent1)
            }


            R.id.rating_app -> {
                val uri = Uri.parse("market://details?id=${this.packageName}")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK is needed because the start goes through applicationContext, not
                // through the activity.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    applicationContext.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show()
                }

            }


            R.id.moreapp -> {
                val moreinetnt = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
                moreinetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(moreinetnt)
            }

            // Both saved lists are cleared through UtilsSave, then MainActivity is started and
            // this screen finishes, so it leaves the back stack.
            R.id.reset_tab_selectData -> {
                val pref = UtilsSave()
                pref.clearData(IMAGE_LIST_KEY, application)
                pref.clearData(URL_LIST_KEY, application)

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }

        }
    }


    /**
     * AddBlocked reads as false when absent. A stored true changes the box, which fires
     * onCheckedChanged, and that handler writes the same value back.
     */
    private fun CheckAdd() {
        if (sharedPreferences!!.getBoolean("AddBlocked", false)) {
            blockadd!!.isChecked = true
        } else {
            blockadd!!.isChecked = false
        }

    }

    /**
     * With the theme stored as true, the switch flips on. onCheckedChanged then saves true again
     * and calls statusbarbackground a second time after onCreate's own call.
     */
    private fun CheckThemes() {
        val pref = UtilsSave()

        thems!!.isChecked = pref.getBoolean(THEMES_KEY, application)
    }

    /**
     * Works like CheckAdd, but for ImageBlock and the image checkbox.
     */
    private fun CheckImage() {
        if (sharedPreferences!!.getBoolean("ImageBlock", false)) {
            blockImage!!.isChecked = true
        } else {
            blockImage!!.isChecked = false
        }
    }

    /**
     * Each toggle lands here. The blocking flags go to the same NOHISTORYBROWSER file that
     * onCreate read, and apply writes them without waiting.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("InlinedApi")
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        val sharedpreferences = getSharedPreferences("NOHISTORYBROWSER", Context.MODE_PRIVATE)
        val editor = sharedpreferences.edit()
        when (compoundButton.id) {
            R.id.blockadd -> {
                Log.d("ROBIN" ,b.toString())
                // Setting a box to the state it already has fires no listener, so this line does
                // not call back into this method.
                blockadd!!.isChecked = b
                editor.putBoolean("AddBlocked", b)
                editor.apply()
            }
            R.id.blockImage -> {
                blockImage!!.isChecked = b
                editor.putBoolean("ImageBlock", b)
                editor.apply()
            }

            R.id.makeDefaultBrowser -> {

                // Greater than M means API 24 and up, which opens the default-apps screen; on API
                // 23 the general app list opens instead. No preference is written. The switch is
                // re-synced by CheckedDefalutBrowser when onRestart runs.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                } else {
                    startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
                }

            }

            R.id.themes_browser -> {
                val pref = UtilsSave()
                // Saved before repainting, because statusbarbackground reads the theme back from
                // UtilsSave instead of taking b.
                pref.saveBoolean(THEMES_KEY, b, application)
                statusbarbackground(this)

            }

        }

    }

    /**
     * Sets the switch from whichever app resolves a plain web VIEW intent. A null result, or one
     * without application info, gives a null label, which never matches, so the switch ends off.
     * When no browser is chosen as default, Android resolves to its chooser, whose label does not
     * match either.
     */
    fun CheckedDefalutBrowser() {
        val browserIntent1 = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"))

        // Resolve which app currently handles web links to tell whether this browser is the default.
        val pm = baseContext.packageManager
        val resolveInfo = pm.resolveActivity(browserIntent1, 0)
        // defalut is null only when the layout lacks the id; in that case the switch is left
        // alone.
        if (defalut != null) {
            val defaultBrowser = if (resolveInfo?.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
                val applicationInfo = resolveInfo.activityInfo.applicationInfo
                pm.getApplicationLabel(applicationInfo).toString()
            } else {
                null
            }
            // The match is by app label, so renaming the app label breaks this check.
            // The listener is off while the switch is set, so only the user's toggle opens the
            // default-apps screen.
            defalut!!.setOnCheckedChangeListener(null)
            defalut!!.isChecked = (defaultBrowser == "NoHistoryBrowser")
            defalut!!.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Runs on return from the system screen that the switch opened, so the switch shows the choice
     * made there.
     */
    override fun onRestart() {
        super.onRestart()
        CheckedDefalutBrowser()
    }

}
