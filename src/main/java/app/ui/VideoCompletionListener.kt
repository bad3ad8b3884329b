/*
 * Completion listener that marks the video view completed and logs a "complete" issue event, typed
 * as audio or video by isAudio, with the video's issue date, slug and page number.
 */
package app.ui

import android.media.MediaPlayer
import issue.layout.AnalyticsEvent.IssueType
import com.evsanor.pressreader.android.view.VideoView

class VideoCompletionListener(val videoView: VideoView) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        videoView.run {
            completed = true
            analyticsTracker.logIssueEvent(if (isAudio) IssueType.audio else IssueType.video,
                    "complete", videoData.issueDate, videoData.issueSlug,
                    videoData.pageNumber)
        }
    }

}
