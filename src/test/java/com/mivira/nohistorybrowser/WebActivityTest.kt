/*
 * Robolectric tests that start WebActivity from a URL extra or a VIEW intent and check its effects
 * through shadows: the loaded URL and WebView settings, cookies, clearing on destroy, ad-host
 * interception, downloads, back navigation and the settings control. Each test first writes the
 * blocking flags to the NOHISTORYBROWSER preferences through open and only then builds the
 * activity, so the flags are in place when setup creates it.
 */
package com.mivira.nohistorybrowser

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.mivira.nohistorybrowser.activity.Setting
import com.mivira.nohistorybrowser.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * Both flags are written every time, true only when named in blocks, so a value left by an
     * earlier test cannot carry over. commit writes synchronously, before setup drives the
     * activity through its lifecycle.
     */
    private fun open(url: String = "https://example.com/", vararg blocks: String): ActivityController<WebActivity> {
        val editor = RuntimeEnvironment.getApplication().getSharedPreferences("NOHISTORYBROWSER", Context.MODE_PRIVATE).edit()
        listOf("AddBlocked", "ImageBlock").forEach { editor.putBoolean(it, it in blocks) }
        editor.commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("URL", url)
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup()
    }

    private fun webView(activity: WebActivity) = activity.findViewById<WebView>(R.id.web_view)

    /**
     * A subresource request where only the URL changes between calls; the other members return
     * fixed values.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun loadsTheGivenPagePrivatelyAndClearsItOnClose() {
        val controller = open("https://example.com/page")
        val web = webView(controller.get())
        assertEquals("https://example.com/page", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.loadsImagesAutomatically)
        assertFalse(CookieManager.getInstance().acceptCookie())
        // After pause, stop and destroy, the WebView's history and cache are both expected to be
        // cleared.
        controller.pause().stop().destroy()
        assertTrue(shadowOf(web).wasClearHistoryCalled() && shadowOf(web).wasClearCacheCalled())
        // A second activity has no URL extra, only ACTION_VIEW data, and that data URI must be the
        // page it loads.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/link"))
        val viewed = Robolectric.buildActivity(WebActivity::class.java, link).setup().get()
        assertEquals("https://example.org/link", shadowOf(webView(viewed)).lastLoadedUrl)
    }

    @Test
    fun imageBlockStopsImages() {
        assertFalse(webView(open(blocks = arrayOf("ImageBlock")).get()).settings.loadsImagesAutomatically)
    }

    @Test
    fun adBlockAnswersAdHostsWithAnEmptyResponse() {
        // The client comes from an activity with ad blocking on; a separate WebView is passed
        // because the client is called directly, not by a page load.
        val client = shadowOf(webView(open(blocks = arrayOf("AddBlocked")).get())).webViewClient
        val web = WebView(RuntimeEnvironment.getApplication())
        val blocked = client.shouldInterceptRequest(web, request("https://securepubads.g.doubleclick.net/tag/js/gpt.js"))
        assertNotNull(blocked)
        // read returning -1 at once means the intercepted response has an empty body.
        assertEquals(-1, blocked!!.data.read())
        assertNull(client.shouldInterceptRequest(web, request("https://example.com/app.js")))
        // A fresh activity with both flags off gives a client that lets the same ad URL through.
        val unblocked = shadowOf(webView(open().get())).webViewClient
        assertNull(unblocked.shouldInterceptRequest(web, request("https://securepubads.g.doubleclick.net/tag/js/gpt.js")))
    }

    @Test
    fun downloadReachesDownloadManager() {
        val activity = open().get()
        // Calls the listener as a WebView would: URL, user agent, content disposition, MIME type
        // and a length of 10.
        shadowOf(webView(activity)).downloadListener.onDownloadStart(
            "https://example.com/files/report.pdf", "agent", "attachment; filename=report.pdf", "application/pdf", 10
        )
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(manager).requestCount)
        assertEquals(Uri.parse("https://example.com/files/report.pdf"), shadowOf(shadowOf(manager).getRequest(0)).uri)
    }

    @Test
    fun backGoesBackInThePageFirst() {
        val activity = open().get()
        val web = webView(activity)
        // With two history entries the first back press must go back in the page and keep the
        // activity; the second press is expected to finish it.
        shadowOf(web).pushEntryToHistory("https://example.com/")
        shadowOf(web).pushEntryToHistory("https://example.com/next")
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingControlOpensSetting() {
        val activity = open().get()
        // A click on the settings control must start the Setting activity next.
        activity.findViewById<View>(R.id.web_setting).performClick()
        assertEquals(Setting::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
