package com.mivira.nohistorybrowser

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.nohistorybrowser.activity.MainActivity
import com.mivira.nohistorybrowser.activity.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as a device would, under Robolectric: SplashScreen, then the MainActivity it
 * starts, and prints what the main screen shows once the news service has answered. Run by the
 * README's start command, which first starts the stand-in services and points the app at them.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().visible().get()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerview)
        StandIn.idleUntil { (rows.getChildAt(1) as? RecyclerView)?.childCount ?: 0 > 0 }
        println("=== NoHistoryBrowser: main screen ===")
        println("Search box: " + main.findViewById<TextView>(R.id.url).hint)
        println("Shortcuts: " + texts(rows.getChildAt(0)).joinToString(", "))
        println("News:")
        val news = rows.getChildAt(1) as RecyclerView
        for (i in 0 until news.childCount) println("  " + texts(news.getChildAt(i)).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
