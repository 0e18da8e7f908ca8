/*
 * Checks the Setting screen: the three switches keep their state across a new instance, the theme
 * switch repaints at once, and the downloads, reset, share, rate and more-apps items start the
 * expected intents. It also checks that the default-browser switch reflects that the app handles
 * web links and that only a user's toggle opens the default apps screen. Each open() builds a new
 * Setting, so state shared between instances must come from preferences.
 */
package com.mivira.nohistorybrowser

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import com.mivira.nohistorybrowser.activity.MainActivity
import com.mivira.nohistorybrowser.activity.Setting
import com.mivira.nohistorybrowser.helper.UtilsSave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val application = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(Setting::class.java).setup().get()

    /**
     * T is taken from the call site; a view of another type throws a ClassCastException there.
     */
    private fun <T : View> Setting.view(id: Int): T = findViewById(id)

    /**
     * Opens a fresh Setting, clicks the view and returns that instance to inspect what it started.
     */
    private fun click(id: Int): Setting = open().also { it.view<View>(id).performClick() }

    @Test
    fun switchesAndBoxesKeepTheirStateAcrossARestart() {
        val setting = open()
        // Each switch starts unchecked on a fresh install, and one click checks it.
        for (id in listOf(R.id.themes_browser, R.id.blockadd, R.id.blockImage)) {
            assertFalse(setting.view<CompoundButton>(id).isChecked)
            setting.view<CompoundButton>(id).performClick()
        }
        // Ad and image blocking are saved in "NOHISTORYBROWSER", the file WebActivity reads, while
        // the theme goes through UtilsSave's file.
        val prefs = application.getSharedPreferences("NOHISTORYBROWSER", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("AddBlocked", false) && prefs.getBoolean("ImageBlock", false))
        assertTrue(UtilsSave().getBoolean("THEMES", application))
        // A new instance must read all three states back as checked.
        val again = open()
        for (id in listOf(R.id.themes_browser, R.id.blockadd, R.id.blockImage)) {
            assertTrue(again.view<CompoundButton>(id).isChecked)
        }
    }

    @Test
    fun themeSwitchRepaintsAtOnce() {
        val setting = open()
        val divider = setting.view<View>(R.id.first)
        // The divider goes from colorAccent to viewcolour and the background to backcground2 on
        // the click itself, without reopening the screen.
        assertEquals(setting.getColor(R.color.colorAccent), (divider.background as ColorDrawable).color)
        setting.view<View>(R.id.themes_browser).performClick()
        assertEquals(setting.getColor(R.color.viewcolour), (divider.background as ColorDrawable).color)
        assertEquals(R.drawable.backcground2, shadowOf(setting.view<View>(R.id.setting_backgrund).background).createdFromResId)
    }

    @Test
    fun downloadsOpensTheSystemDownloadsList() {
        val started = shadowOf(click(R.id.downloads_file)).nextStartedActivity
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started.action)
    }

    @Test
    fun resetClearsSavedTilesAndReturnsToMainScreen() {
        // Seeds both saved lists so reset has something to remove.
        UtilsSave().saveList("IMAGE_LIST_KEY", listOf("a", "add"), application)
        UtilsSave().saveList("URL_LIST_KEY", listOf("https://a/"), application)
        val setting = click(R.id.reset_tab_selectData)
        // Reset removes the keys, so getList gives null, and then it opens MainActivity and
        // finishes Setting.
        assertNull(UtilsSave().getList("IMAGE_LIST_KEY", application))
        assertNull(UtilsSave().getList("URL_LIST_KEY", application))
        assertEquals(MainActivity::class.java.name, shadowOf(setting).nextStartedActivity.component?.className)
        assertTrue(setting.isFinishing)
    }

    @Test
    fun shareOffersTheShareTextThroughAChooser() {
        val chooser = shadowOf(click(R.id.shareappLink)).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.mivira.nohistorybrowser"))
    }

    @Test
    fun rateOpensTheStoreLinkOrSaysItCannot() {
        click(R.id.rating_app)
        // The store intent is read from the application's record of started activities.
        val market = shadowOf(application).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=com.mivira.nohistorybrowser"), market.data)
        val setting = open()
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents no
        // activity can handle, so the second click takes the toast path.
        shadowOf(application).checkActivities(true)
        setting.view<View>(R.id.rating_app).performClick()
        // trim() drops any surrounding whitespace in the toast text.
        assertEquals("Sorry, Not able to open!", ShadowToast.getTextOfLatestToast().trim())
    }

    @Test
    fun moreAppsOpensTheDeveloperPage() {
        val started = shadowOf(click(R.id.moreapp)).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("play.google.com", started.data?.host)
    }

    @Test
    fun defaultBrowserSwitchShowsThisAppHandlesWebLinksAndOnlyTheUsersToggleOpensDefaultApps() {
        val controller = Robolectric.buildActivity(Setting::class.java).setup()
        val setting = controller.get()
        val switch = setting.view<CompoundButton>(R.id.makeDefaultBrowser)
        // Checked from the start because the app handles web links, and setting it during setup
        // must start nothing.
        assertTrue(switch.isChecked)
        assertNull(shadowOf(setting).nextStartedActivity)
        // Only the user's click opens the default apps settings.
        switch.performClick()
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(setting).nextStartedActivity.action)
        // Going through pause, stop, restart and resume sets the switch again without starting
        // anything.
        controller.pause().stop().restart().start().resume()
        assertTrue(switch.isChecked)
        assertNull(shadowOf(setting).nextStartedActivity)
    }
}
