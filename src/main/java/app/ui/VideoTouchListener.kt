/*
 * Touch listener that toggles the video control panel on each finger-down for video, not audio.
 */
package app.ui

import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

class VideoTouchListener(val videoView: VideoView) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        videoView.run {
            if (!isAudio && event.action == MotionEvent.ACTION_DOWN) {
                if (mControlPanel.visibility == View.GONE) {
                    mControlPanel.visibility = View.VISIBLE
                    // The panel hides itself after 3000 ms through hideControlPanelRunnable.
                    mControlPanel.postDelayed(hideControlPanelRunnable, 3000)
                } else {
                    mControlPanel.visibility = View.GONE
                    // Removing the pending hide keeps an earlier timer from firing after the user
                    // toggled the panel.
                    mControlPanel.removeCallbacks(hideControlPanelRunnable)
                }
            }
        }
        // Touches are consumed only in full-screen mode.
        return videoView.mFullScreen
    }
}
