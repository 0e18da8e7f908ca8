/*
 * Checks MoreItemActivity's tile grid: 18 default tiles, with position 17 being the add tile;
 * AddTabDialog's checks on the link; long-press editing; and that tiles added or edited survive
 * reopening through UtilsSave's lists. Each open() builds a new activity that reads the saved
 * lists again. tile() lets the main looper run before it asks for a view holder.
 */
package com.mivira.nohistorybrowser

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.nohistorybrowser.activity.MoreItemActivity
import com.mivira.nohistorybrowser.activity.Setting
import com.mivira.nohistorybrowser.helper.AddTabDialog
import com.mivira.nohistorybrowser.helper.NoInternetDialog
import com.mivira.nohistorybrowser.helper.UtilsSave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoreItemActivityTest {
    private val application = RuntimeEnvironment.getApplication()
    /**
     * The image entry that marks the add tile; the test checks it stays the last entry after tiles
     * are inserted before it.
     */
    private val addIcon = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSCNuPCp7HxULGmff8OL9o_9y8QBQ85yKKYR_T-UlCLJ8v6q8BN"

    private fun open() = Robolectric.buildActivity(MoreItemActivity::class.java).setup().visible().get()

    private fun MoreItemActivity.grid() = findViewById<RecyclerView>(R.id.recyclerview_click)

    private fun MoreItemActivity.tile(position: Int): View {
        // Lets posted work and layout run so that the view holder for the position exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Fails with a NullPointerException if the position has not been laid out.
        return grid().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the tile and gives the URL of the WebActivity that the tap started. */
    private fun MoreItemActivity.urlOpenedByTile(position: Int): String? {
        tile(position).performClick()
        return startedUrl()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AddTabDialog

    /**
     * Fills the image first, then the link, and presses done, where the checks run.
     */
    private fun AddTabDialog.fill(image: String, link: String) {
        findViewById<TextView>(R.id.add_image_link).text = image
        findViewById<TextView>(R.id.add_link).text = link
        findViewById<View>(R.id.add_tab_done).performClick()
    }

    @Test
    fun tappingATileOpensItsUrlOrSaysThereIsNoInternet() {
        val more = open()
        // 18 tiles: positions 0 to 16 open sites and 17 opens the add dialog.
        assertEquals(18, more.grid().adapter?.itemCount)
        assertEquals("https://www.jabong.com/", more.urlOpenedByTile(0))
        assertEquals("https://www.irctc.co.in/", more.urlOpenedByTile(16))
        // Offline, a tile tap shows NoInternetDialog instead of opening the site.
        goOffline()
        more.tile(2).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is NoInternetDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun addButtonChecksTheLinkAddsTilesBeforeItAndKeepsThem() {
        val more = open()
        more.tile(17).performClick()
        val dialog = dialog()
        // A dialog opened for adding starts with an empty link.
        assertEquals("", dialog.findViewById<TextView>(R.id.add_link).text.toString())
        // An empty link gives the "mandatory" toast, and "example.com", which has no scheme, is
        // rejected as invalid.
        dialog.fill("", "")
        assertEquals("Web Side link mandatory.", ShadowToast.getTextOfLatestToast())
        dialog.fill("", "example.com")
        assertEquals("This is not a Valid Link", ShadowToast.getTextOfLatestToast())
        dialog.fill("https://example.com/icon.png", "https://example.com/")
        // A valid link closes the dialog.
        assertFalse(dialog.isShowing)
        // The first new tile is inserted at 17, which pushes the add tile to 18.
        more.tile(18).performClick()
        // With no image given, the second new tile's image is the default ending in
        // question-mark-clip.png.
        dialog().fill("", "https://www.bing.com/")
        val images = UtilsSave().getList("IMAGE_LIST_KEY", application)!!
        assertEquals("https://example.com/icon.png", images[17])
        assertTrue(images[18].endsWith("question-mark-clip.png"))
        assertEquals(addIcon, images[19])
        assertEquals("https://example.com/", more.urlOpenedByTile(17))
        more.tile(19).performClick()
        // The close button dismisses the dialog without adding anything.
        dialog().findViewById<View>(R.id.add_tab_close).performClick()
        assertFalse(dialog().isShowing)

        // A new activity reads the saved lists, so it shows 20 tiles.
        val reopened = open()
        assertEquals(20, reopened.grid().adapter?.itemCount)
        assertEquals("https://www.bing.com/", reopened.urlOpenedByTile(18))
    }

    @Test
    fun longPressEditsThatTileAndATileAddedLaterOpensItsOwnLink() {
        val more = open()
        more.tile(3).performClick()
        // A long press on the tile's "first" view opens the dialog filled with that tile's link
        // and its image, a PNG data URI.
        more.tile(16).findViewById<View>(R.id.first).performLongClick()
        val dialog = dialog()
        assertEquals("https://www.irctc.co.in/", dialog.findViewById<TextView>(R.id.add_link).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.add_image_link).text.startsWith("data:image/png"))
        dialog.fill("https://example.com/irctc.png", "https://bar.example/search")
        val images = UtilsSave().getList("IMAGE_LIST_KEY", application)!!
        // Editing replaces the entry in place, so there are still 18 images.
        assertEquals(18, images.size)
        assertEquals("https://example.com/irctc.png", images[16])
        assertEquals("https://bar.example/search", more.urlOpenedByTile(16))
        more.tile(17).findViewById<View>(R.id.first).performLongClick()
        // A long press on the add tile opens no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        more.tile(17).performClick()
        // A tile added after the edit must open its own link, not the edited one; both links
        // survive reopening.
        dialog().fill("", "https://bar.example/c")
        val reopened = open()
        assertEquals("https://bar.example/search", reopened.urlOpenedByTile(16))
        assertEquals("https://bar.example/c", reopened.urlOpenedByTile(17))
    }

    @Test
    fun resetInSettingBringsTheDefaultsBack() {
        val more = open()
        more.tile(17).performClick()
        dialog().fill("", "https://example.com/")
        // One added tile makes 19 after reopening.
        assertEquals(19, open().grid().adapter?.itemCount)
        // Pressing reset in Setting removes the saved lists, so the grid goes back to 18.
        Robolectric.buildActivity(Setting::class.java).setup().get()
            .findViewById<View>(R.id.reset_tab_selectData).performClick()
        assertEquals(18, open().grid().adapter?.itemCount)
    }

    @Test
    fun blueThemeColoursTheScreenAndTheDialog() {
        // THEMES is saved before opening because the screen reads it when created.
        UtilsSave().saveBoolean("THEMES", true, application)
        val more = open()
        val background = more.findViewById<View>(R.id.more_item_activity_parent).background
        assertEquals(R.drawable.backcground2, shadowOf(background).createdFromResId)
        more.tile(17).performClick()
        // The dialog's title uses the theme's colour too.
        assertEquals(Color.parseColor("#1a339b"), dialog().findViewById<TextView>(R.id.add_title).currentTextColor)
    }
}
