package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import app.newspaper.ui.MediaAnalyticsInfo
import app.ui.VideoWebChromeClient
import app.ui.VideoWebViewClient

/**
 * The web player of a page's embedded video (YouTube, Vimeo): the embed page in a web view,
 * which may take the whole of the main content in full screen.
 */
class VideoWebView(
    context: Context,
    mainContent: ViewGroup,
    val embedUrl: String?,
    val useWebPlayer: Boolean,
    val playbackOptions: Any?,
    analyticsInfo: MediaAnalyticsInfo
) : BaseVideoView(context, analyticsInfo) {

    @JvmField val mWebView = WebView(context)

    init {
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = VideoWebViewClient(this, mainContent)
        mWebView.webChromeClient = VideoWebChromeClient(this, mainContent)
        addView(mWebView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        embedUrl?.let { mWebView.loadUrl(it) }
    }

    override fun release(parent: ViewGroup?) {
        mWebView.destroy()
        super.release(parent)
    }

    companion object {
        /** A released player no longer reacts to its web view. */
        @JvmStatic
        fun isReleased(webView: VideoWebView): Boolean = webView.released
    }
}
