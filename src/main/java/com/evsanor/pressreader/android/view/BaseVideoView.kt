package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import analytics.CompositeAnalyticsTracker
import app.di4.AppContainer
import app.newspaper.ui.MediaAnalyticsInfo

/**
 * A player placed over a page: where it sits on the page (mViewParams), whether it fills the
 * screen, and the issue it reports playback for.
 */
abstract class BaseVideoView(context: Context, @JvmField val videoData: MediaAnalyticsInfo) : FrameLayout(context) {

    fun interface CloseListener {
        fun onClose()
    }

    @JvmField var mViewParams = MarginLayoutParams(0, 0)
    @JvmField var mFullScreen = false
    @JvmField var released = false
    var closeListener: CloseListener? = null

    val analyticsTracker: CompositeAnalyticsTracker
        get() = AppContainer.peekInstance().storage

    /** Places the player on the page frame (left, top, width, height in pixels). */
    fun applyFrame(frame: android.graphics.Rect) {
        mViewParams = MarginLayoutParams(frame.width(), frame.height()).apply {
            leftMargin = frame.left
            topMargin = frame.top
        }
        if (!mFullScreen) layoutParams = MarginLayoutParams(mViewParams)
    }

    /** Stops playback for good; the player has been taken off its parent. */
    open fun release(parent: ViewGroup?) {
        released = true
    }

    /** Set once playback has run to its end. */
    @JvmField var completed = false

    fun isFullScreen(): Boolean = mFullScreen

    /** Places the player on the scaled page bounds. */
    fun setBounds(bounds: android.graphics.RectF) {
        applyFrame(android.graphics.Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()))
    }
}
