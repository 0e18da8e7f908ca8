package com.mivira.nohistorybrowser

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.mivira.nohistorybrowser.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.nio.file.Path

/** Starts the stand-in services of stubs/server once and points the app at them. */
object StandIn {
    val port: Int by lazy {
        val port = StandInServer.start(0, Path.of("stubs/server")).address.port
        System.setProperty("news.baseUrl", "http://127.0.0.1:$port/v2/")
        System.setProperty("suggest.baseUrl", "http://127.0.0.1:$port/")
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "$port")
        port
    }

    /** Runs the main looper until the condition holds, while other threads answer. */
    fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in 5 s")
    }
}

/** The URL of the WebActivity this activity started last. */
fun Activity.startedUrl(): String? {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(WebActivity::class.java.name, intent.component?.className)
    return intent.getStringExtra("URL")
}

fun goOffline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
    shadowOf(manager as ConnectivityManager).setActiveNetworkInfo(null)
}
