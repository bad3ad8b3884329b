/*
 * Sends a simulated tap, a down and then an up event, to mainContent at the center of the video's
 * layout rectangle.
 */
package app.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoWebView

class VideoWebViewTapRunnable(private val webView: VideoWebView, private val mainContent: ViewGroup) : Runnable {
    override fun run() {
        // Simulates a tap in the middle of the video view
        val start = SystemClock.uptimeMillis()
        // With leftMargin 20 and width 300, x is 20 + 150 = 170; y is derived the same way.
        val x = webView.mViewParams.leftMargin + webView.mViewParams.width / 2
        val y = webView.mViewParams.topMargin + webView.mViewParams.height / 2
        // The down event spans start to start+100 ms; the up event begins at start+101 and ends at
        // start+300.
        val downEvent = MotionEvent.obtain(start, start + 100L,
                MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)
        val upEvent = MotionEvent.obtain(start + 100L + 1,
                start + 100L * 3, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0)
        mainContent.dispatchTouchEvent(downEvent)
        mainContent.dispatchTouchEvent(upEvent)
    }

}
