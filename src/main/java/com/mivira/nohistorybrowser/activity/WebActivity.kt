/*
 * Sets up one WebView in onCreate: theme background, a settings button, cookie and cache settings,
 * a request filter and a download listener, and only then loads the page, so even the first
 * request passes through the filter. The ad filter answers matching hosts with an empty body,
 * downloads go to the system DownloadManager, and back steps through page history before leaving.
 * onDestroy wipes history, cache, form data, cookies and web storage.
 */
package com.mivira.nohistorybrowser.activity

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.helper.UtilsSave
import java.io.ByteArrayInputStream

/**
 * The browser screen: opens the "URL" extra, or the link of a VIEW intent, and keeps nothing of
 * what it visits. Honours Setting's AddBlocked and ImageBlock, read when the screen opens.
 */
class WebActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    companion object {
        private val AD_HOSTS = listOf(
            "doubleclick.net", "googlesyndication.com", "googleadservices.com",
            "adservice.google.com", "adnxs.com", "taboola.com", "outbrain.com"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity)
        // THEMES comes from UtilsSave's "NoHistoryBrowser" file and is read once, so switching
        // theme in Setting shows here only when this activity is created again.
        findViewById<View>(R.id.web_parent).setBackgroundResource(
            if (UtilsSave().getBoolean("THEMES", application)) R.drawable.backcground2 else R.drawable.backcground
        )
        findViewById<View>(R.id.web_setting).setOnClickListener {
            startActivity(Intent(this, Setting::class.java))
        }
        // "NOHISTORYBROWSER" differs in case from UtilsSave's "NoHistoryBrowser", and preference
        // names are case-sensitive, so these are two separate stores. Setting writes AddBlocked
        // and ImageBlock to this one.
        val preferences = getSharedPreferences("NOHISTORYBROWSER", Context.MODE_PRIVATE)
        val addBlocked = preferences.getBoolean("AddBlocked", false)
        // CookieManager is a process-wide singleton, so this refuses cookies for every WebView in
        // the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(false)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.loadsImagesAutomatically = !preferences.getBoolean("ImageBlock", false)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // A URL with no host, such as a data: or about: URL, is let through untouched.
                val host = request.url.host ?: return null
                // Blocks a listed host or any subdomain of it: "ads.taboola.com" ends with
                // ".taboola.com" and is blocked, while "nottaboola.com" neither equals nor ends
                // with ".taboola.com" and loads. Returning null lets WebView fetch the request
                // normally.
                return if (addBlocked && AD_HOSTS.any { host == it || host.endsWith(".$it") }) {
                    WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
                } else {
                    null
                }
            }
        }
        // The DownloadManager fetches the file itself; the user agent and the content length are
        // ignored.
        webView.setDownloadListener { url, _, contentDisposition, mimetype, _ ->
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file name is guessed from the URL, the Content-Disposition header and the mime
            // type.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype)
            )
            (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        }
        (intent.getStringExtra("URL") ?: intent.dataString)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        // Only when there is no earlier page does back close the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // These calls run before super.onDestroy, while the WebView is still usable;
        // clearCache(true) also deletes the disk cache, and removeAllCookies gets no callback, so
        // it finishes asynchronously.
        webView.clearHistory()
        webView.clearCache(true)
        webView.clearFormData()
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        super.onDestroy()
    }
}
