/*
 * Checks the main screen: the news list and its pull-to-refresh, the dialog shown when offline,
 * the search box and its suggestions, the shortcut grid, article taps, double back to exit, and
 * RetrieveFeed. start() builds a fresh visible MainActivity before each test, and each test reads
 * the news list as row 1 of the outer list and the shortcut grid as row 0.
 */
package com.mivira.nohistorybrowser

import android.content.ContextWrapper
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivira.nohistorybrowser.activity.MainActivity
import com.mivira.nohistorybrowser.activity.MoreItemActivity
import com.mivira.nohistorybrowser.helper.NoInternetDialog
import com.mivira.nohistorybrowser.helper.RetrieveFeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var main: MainActivity
    private lateinit var rows: RecyclerView

    @Before
    fun start() {
        // Touching StandIn.port initializes that object before the activity is created.
        StandIn.port
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        rows = main.findViewById(R.id.recyclerview)
    }

    /**
     * getChildAt returns only views that are laid out, so this works once the activity is visible
     * and the news row is in place.
     */
    private fun news() = rows.getChildAt(1) as RecyclerView

    private fun assertNoInternetDialogShown(owner: MainActivity = main) {
        val dialog = ShadowDialog.getLatestDialog()
        // Android shows a dialog only in an activity's window
        assertTrue(dialog is NoInternetDialog && dialog.isShowing && (dialog.context as ContextWrapper).baseContext === owner)
        // Closing the dialog through its own button must dismiss it.
        dialog.findViewById<View>(R.id.no_internet_close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun newsListShowsServiceArticlesAndRefreshes() {
        StandIn.idleUntil { news().childCount == 3 }
        val first = news().getChildAt(0)
        assertEquals("Monsoon reaches Kerala two days early", first.findViewById<TextView>(R.id.artical_title).text)
        assertEquals("(Stand-in Times)", first.findViewById<TextView>(R.id.channel_name).text.toString())
        assertEquals("2026-06-01", first.findViewById<TextView>(R.id.time).text.toString())
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe)
        // SwipeRefreshLayout has no public way to fire its listener, so reflection reads the
        // private mListener field and calls onRefresh as a swipe would; this depends on the
        // library's field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Refreshing is on right after onRefresh and must turn off once the reload completes;
        // still having 3 rows shows the list was replaced, not appended to.
        assertTrue(swipe.isRefreshing)
        StandIn.idleUntil { !swipe.isRefreshing }
        assertEquals(3, news().childCount)
    }

    @Test
    fun newsWithoutNetworkShowsNoInternetDialog() {
        goOffline()
        // A second activity is built after going offline because the first one already fetched its
        // news; the dialog must belong to that new activity.
        assertNoInternetDialogShown(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    @Test
    fun searchBoxOpensLinkSearchOrHomePage() {
        val box = main.findViewById<AutoCompleteTextView>(R.id.url)
        val search = main.findViewById<View>(R.id.search)
        // Text with a scheme opens unchanged, even with a space in it.
        box.setText("https://example.com/a b")
        search.performClick()
        assertEquals("https://example.com/a b", main.startedUrl())
        box.setText("hello world & co")
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        // Other text becomes a search query with form encoding: "hello world & co" gives
        // "hello+world+%26+co", since spaces become "+" and "&" becomes "%26".
        assertEquals("https://www.google.com/search?q=hello+world+%26+co", main.startedUrl())
        // Empty text opens the search site's home page.
        box.setText("")
        search.performClick()
        assertEquals("https://www.google.com/", main.startedUrl())
    }

    @Test
    fun searchBoxWithoutNetworkShowsNoInternetDialog() {
        goOffline()
        main.findViewById<View>(R.id.search).performClick()
        assertNoInternetDialogShown()
        // The keyboard's GO action follows the same offline check as the button.
        main.findViewById<TextView>(R.id.url).onEditorAction(EditorInfo.IME_ACTION_GO)
        assertNoInternetDialogShown()
    }

    @Test
    fun suggestionsListTheServiceWordsOnceForTheLastTextAndSearchTheTappedOne() {
        val box = main.findViewById<AutoCompleteTextView>(R.id.url)
        val background = main.findViewById<View>(R.id.suggestionBackground)
        val list = main.findViewById<RecyclerView>(R.id.suggestions)
        // Two quick edits: only the words for the last text, "we", may appear, not those for "w".
        box.setText("w")
        box.setText("we")
        StandIn.idleUntil { background.visibility == View.VISIBLE && list.childCount > 0 }
        assertEquals(listOf("weather today", "weather delhi"), main.suggestionList)
        box.setText("hel")
        StandIn.idleUntil { background.visibility == View.VISIBLE && list.childCount == 5 }
        assertEquals(listOf("hello", "hello world", "hello kitty", "help", "helmet"), main.suggestionList)
        assertEquals(5, list.adapter?.itemCount)
        // Clearing the box hides the suggestion panel.
        box.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, background.visibility)
        box.setText("hel")
        StandIn.idleUntil { background.visibility == View.VISIBLE && list.childCount == 5 }
        // Tapping the second row puts its word into the box and searches for it.
        list.getChildAt(1).performClick()
        assertEquals("hello world", box.text.toString())
        assertEquals("https://www.google.com/search?q=hello+world", main.startedUrl())
    }

    @Test
    fun shortcutsOpenTheirSitesAndTheLastOpensMoreTabs() {
        val grid = rows.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerview_click)
        // For each of the first 15 tiles, the letters of the label in lower case must appear in
        // the URL it opens: "NBC News" gives "nbcnews", "Google+" gives "google".
        for (i in 0 until 15) {
            val button = grid.findViewHolderForAdapterPosition(i)!!.itemView as TextView
            button.performClick()
            val site = button.text.toString().lowercase().filter { it.isLetter() }
            val url = main.startedUrl()!!
            assertTrue(url, url.startsWith("https://") && url.contains(site))
        }
        // The 16th tile opens MoreItemActivity instead of a web page.
        grid.findViewHolderForAdapterPosition(15)!!.itemView.performClick()
        assertEquals(MoreItemActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun tappingAnArticleOpensItsUrl() {
        StandIn.idleUntil { news().childCount == 3 }
        // Rows map to articles by position: row 1 is the second article and row 2 the third.
        news().getChildAt(1).performClick()
        assertEquals("https://sport.example.in/third-test", main.startedUrl())
        news().getChildAt(2).performClick()
        assertEquals("https://business.example.in/rupee", main.startedUrl())
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        // The first back only shows a toast; a second one soon after finishes the activity.
        main.onBackPressed()
        assertEquals("Tap back button again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun retrieveFeedCollectsTheServiceSuggestions() {
        val feed = RetrieveFeed()
        // Waits at most five seconds for the feed to finish before reading what it collected.
        feed.execute().get(5, TimeUnit.SECONDS)
        assertEquals(listOf("hello", "hello world", "hello kitty"), feed.heads())
    }
}
