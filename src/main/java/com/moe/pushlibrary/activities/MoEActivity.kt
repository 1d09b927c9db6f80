/*
 * Shows a web page from the launching intent in a full-screen WebView with JavaScript on. The back
 * key steps back through the page's history before leaving.
 */
package com.moe.pushlibrary.activities

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

// The rich landing page of a push: shows the web page named by "gcm_webUrl".
class MoEActivity : Activity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("gcm_webUrl")
        // With no usable url the activity closes at once and webView is never set.
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        webView = WebView(this)
        // A plain WebViewClient keeps navigation to links inside this WebView.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The isInitialized check covers an onCreate that returned early, when no WebView exists.
        if (::webView.isInitialized && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
