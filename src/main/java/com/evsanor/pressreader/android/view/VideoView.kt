package com.evsanor.pressreader.android.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.newspaper.ui.MediaAnalyticsInfo
import app.ui.VideoCompletionListener
import app.ui.VideoTouchListener
import issue.layout.AnalyticsEvent

/**
 * The native player of a page's video or audio: the video surface, a control panel with play and
 * full-screen buttons that hides itself, and a play button floating over a paused video.
 */
class VideoView(
    context: Context,
    val useWebPlayer: Boolean,
    @JvmField val isAudio: Boolean,
    val playbackOptions: Any?,
    analyticsInfo: MediaAnalyticsInfo
) : BaseVideoView(context, analyticsInfo) {

    @JvmField val mVideoView = android.widget.VideoView(context)
    @JvmField val mPlayButton = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_play) }
    @JvmField val mFullScreenButton = ImageView(context)
    @JvmField val mFloatPlayButton = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_play) }
    @JvmField val mControlPanel = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        addView(mPlayButton)
        addView(mFullScreenButton)
    }
    @JvmField var mForceFullScreen = false
    @JvmField var keepVideoHidden = isAudio
    @JvmField var mOnCancelListener: Any? = null

    val hasCancelListener: Boolean
        get() = mOnCancelListener != null

    @JvmField val hideControlPanelRunnable = Runnable { mControlPanel.visibility = GONE }

    init {
        addView(mVideoView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(mFloatPlayButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(mControlPanel, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        if (keepVideoHidden) mVideoView.alpha = 0f
        val prepared = PreparedListener()
        mVideoView.setOnPreparedListener(prepared)
        mVideoView.setOnCompletionListener(VideoCompletionListener(this))
        mVideoView.setOnTouchListener(VideoTouchListener(this))
        mPlayButton.setOnClickListener { if (mVideoView.isPlaying) pause() else prepared.onPlay() }
        mFloatPlayButton.setOnClickListener { prepared.onPlay() }
    }

    /** Loads the medium at the url; it starts once prepared. */
    fun setVideoUri(url: String) {
        mVideoView.setVideoURI(Uri.parse(url))
    }

    fun pause() {
        mVideoView.pause()
        mPlayButton.setImageResource(android.R.drawable.ic_media_play)
        if (!mForceFullScreen && !mFullScreen && !isAudio) mFloatPlayButton.visibility = VISIBLE
    }

    override fun release(parent: ViewGroup?) {
        mVideoView.stopPlayback()
        removeCallbacks(hideControlPanelRunnable)
        super.release(parent)
    }

    /** Starts playback once the medium is ready, and when asked to play again. */
    inner class PreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) = onPlay()

        fun onPlay() {
            mVideoView.start()
            mPlayButton.setImageResource(android.R.drawable.ic_media_pause)
            mFloatPlayButton.visibility = GONE
            analyticsTracker.logIssueEvent(
                if (isAudio) AnalyticsEvent.IssueType.audio else AnalyticsEvent.IssueType.video,
                "start", videoData.issueDate, videoData.issueSlug, videoData.pageNumber
            )
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /** The tracker the player's events are logged to. */
    val analytics get() = analyticsTracker

    /** The issue and page the medium belongs to, for the logged events. */
    val mediaData get() = videoData
}
