package app.web

import android.webkit.WebView

/** A screen that holds a web view, into which scripts are sent. */
interface WebViewController {
    val webView: WebView
}
