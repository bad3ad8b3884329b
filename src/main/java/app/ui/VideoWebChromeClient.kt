/*
 * Moves web video into and out of full screen. onShowCustomView hides the inline web view, sets
 * mFullScreen and adds the player view to mainContent, filling it on a black background;
 * onHideCustomView undoes these steps. Both return early once the web view is released.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.pressreader.android.view.VideoWebView
import com.evsanor.zubeteandroid.R

class VideoWebChromeClient(private val webView: VideoWebView,
                           private val mainContent: ViewGroup) : WebChromeClient() {

    /**
     * Set only in onShowCustomView, so onHideCustomView requires a prior show, or reading it
     * throws.
     */
    private lateinit var mCustomView: View

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        if (VideoWebView.isReleased(webView)) {
            return
        }
        mCustomView = view
        webView.mWebView.visibility = View.GONE
        webView.mFullScreen = true
        view.layoutParams = CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        view.setBackgroundResource(R.color.black)
        mainContent.addView(view)
    }

    override fun onHideCustomView() {
        if (VideoWebView.isReleased(webView)) {
            return
        }
        // The parent check skips removal when the view is already detached.
        if (mCustomView.parent != null) {
            mainContent.removeView(mCustomView)
        }
        webView.mFullScreen = false
        webView.mWebView.visibility = View.VISIBLE
    }
}
