/*
 * Once the page loads, queues a simulated tap on the video and logs a "firstStart" video event
 * with its issue date, slug and page number.
 */
package app.ui

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import issue.layout.AnalyticsEvent.IssueType
import com.evsanor.pressreader.android.view.VideoWebView

class VideoWebViewClient(private val webView: VideoWebView, val mainContent: ViewGroup) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // Posting defers the tap until the web view's queued work has run.
        webView.mWebView.post(VideoWebViewTapRunnable(webView, mainContent))

        // Send analytics on video first start
        webView.analyticsTracker.logIssueEvent(IssueType.video,
                "firstStart",
                webView.videoData.issueDate, webView.videoData.issueSlug, webView.videoData.pageNumber)
    }

}
