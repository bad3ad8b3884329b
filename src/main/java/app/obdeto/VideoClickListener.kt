/*
 * Click handler with two behaviours chosen by type. Type 0 opens a themed CollectionSelectDialog
 * for a BookmarksFragment with the service, a string and the current read-later collection,
 * routing results to a CollectionDialogListener. Any other type toggles play and pause for a
 * VideoView and logs an analytics event.
 */
package app.obdeto

import android.media.MediaPlayer
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import app.translation.CollectionSelectDialog
import com.evsanor.pressreader.android.core.Service
import app.feed.ReadLaterSource
import com.evsanor.pressreader.android.view.VideoView
import com.evsanor.zubeteandroid.R
import issue.layout.AnalyticsEvent

class VideoClickListener(val model: Any?, val type1: Any?, val type2: Any?, val type: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(type) {
            0 -> {
                val model = model as BookmarksFragment
                val type1 = type1 as Service
                val type2 = type2 as String
                val themedContext = ContextThemeWrapper(model.context, R.style.Theme_Pressreader)
                // The cast assumes the adapter's data source is a ReadLaterSource; any
                // other source throws.
                val collection = (model.adapter.dataSource as ReadLaterSource).collection
                val dialog = CollectionSelectDialog(themedContext, type1, type2, collection)
                dialog.listener = CollectionDialogListener(model, type1, type2)
                dialog.show()
            }
            else -> {
                val model = model as MediaPlayer
                val type1 = type1 as VideoView
                val type2 = type2 as VideoView.PreparedListener
                // Pausing resets the button to the play icon and pauses the VideoView; starting
                // playback is handed to the PreparedListener's onPlay.
                if(model.isPlaying) {
                    type1.mPlayButton.setImageResource(android.R.drawable.ic_media_play)
                    type1.mVideoView.pause()
                    // The floating play button reappears only when inline: not full screen, not
                    // forced full screen, and not audio.
                    if(!type1.mForceFullScreen && !type1.mFullScreen && !type1.isAudio)
                        type1.mFloatPlayButton.visibility = View.VISIBLE
                } else
                    type2.onPlay()
                // Both pause and resume log the same "pauseReStart" action, typed audio or video
                // by the view's isAudio flag.
                type1.analytics.logIssueEvent(
                    if(type1.isAudio) AnalyticsEvent.IssueType.audio else AnalyticsEvent.IssueType.video,
                    "pauseReStart",
                    type1.mediaData.issueDate,
                    type1.mediaData.issueSlug,
                    type1.mediaData.pageNumber)
            }
        }
    }
}
