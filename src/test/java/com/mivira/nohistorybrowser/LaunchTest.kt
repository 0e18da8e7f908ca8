/*
 * Follows the app start: SplashScreen reveals its details within half a second and finishes by one
 * second, having started MainActivity. The next screen's outer list then holds the shortcut grid
 * in row 0 and the news list in row 1. The splash timing is driven by advancing the paused main
 * looper with idleFor, so these checks depend on the splash's delays.
 */
package com.mivira.nohistorybrowser

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivira.nohistorybrowser.activity.MainActivity
import com.mivira.nohistorybrowser.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashStartsMainScreenWithGridAndNews() {
        // Touching StandIn.port initializes that object before any activity starts.
        StandIn.port
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Before the looper advances, the details are still hidden.
        assertEquals(View.INVISIBLE, splash.findViewById<View>(R.id.appdetails).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.five_sp).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.appdetails).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(splash.isFinishing)
        // Robolectric only records the started intent, so it is replayed into a new MainActivity
        // by hand.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerview)
        // Waits until the news list shows the three articles of the answer.
        StandIn.idleUntil { (rows.getChildAt(1) as? RecyclerView)?.childCount == 3 }
        // 16 is the number of labels ButtonAdapter holds.
        assertEquals(16, (rows.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerview_click)).adapter?.itemCount)
    }
}
