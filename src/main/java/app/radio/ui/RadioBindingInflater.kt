/*
 * Builds the radio screen's view binding by hand: it inflates the radio fragment layout,
 * optionally attaches it to the parent, then looks up each required child by id and hands them all
 * to the binding constructor. Any missing child aborts binding with a NullPointerException naming
 * the resource, produced by the helper at the end. The object is itself a three-argument function,
 * so it can be passed wherever an inflate function taking inflater, parent and attach flag is
 * expected.
 */
package app.radio.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.Toolbar
import com.evsanor.pressreader.android.view.DotPager
import com.evsanor.zubeteandroid.R

import androidx.viewbinding.ViewBindings

object RadioBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, RadioFragmentBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RadioFragmentBinding {
        // Inflating with attach false and adding the view afterwards keeps the returned root the
        // inflated layout itself rather than the parent, which the FrameLayout cast below depends
        // on.
        val view = inflater.inflate(R.layout.fragment_radio, parent, false)
        if (attachToParent) {
            // Attaching requires a non-null parent; a null parent with the flag set throws here.
            parent!!.addView(view)
        }
        // Each lookup searches the inflated tree for the id, casts the result to the expected
        // widget type and throws if it is absent; a view of the wrong type fails the cast with
        // ClassCastException instead.
        val articlePreviewSwitcher = ViewBindings.findChildViewById<View>(view, R.id.article_preview_switcher) as ViewSwitcher?
            ?: throw missingView(view, R.id.article_preview_switcher)
        // DotPager is a custom view, so its layout element must be that class or a subclass for
        // the cast to pass.
        val dotPager = ViewBindings.findChildViewById<View>(view, R.id.dotPager) as DotPager?
            ?: throw missingView(view, R.id.dotPager)
        val playbackControlNext = ViewBindings.findChildViewById<View>(view, R.id.playback_control_next) as ImageView?
            ?: throw missingView(view, R.id.playback_control_next)
        val playbackControlPlay = ViewBindings.findChildViewById<View>(view, R.id.playback_control_play) as ImageView?
            ?: throw missingView(view, R.id.playback_control_play)
        val playbackControlPrev = ViewBindings.findChildViewById<View>(view, R.id.playback_control_prev) as ImageView?
            ?: throw missingView(view, R.id.playback_control_prev)
        val playbackControlRewind = ViewBindings.findChildViewById<View>(view, R.id.playback_control_rewind15) as ImageView?
            ?: throw missingView(view, R.id.playback_control_rewind15)
        val playbackControlSkip = ViewBindings.findChildViewById<View>(view, R.id.playback_control_skip15) as ImageView?
            ?: throw missingView(view, R.id.playback_control_skip15)
        val playbackControlSpeed = ViewBindings.findChildViewById<View>(view, R.id.playback_control_speed) as ImageView?
            ?: throw missingView(view, R.id.playback_control_speed)
        // The status indicator is a ProgressBar, unlike the ImageView buttons around it, so the
        // layout must declare it as such.
        val playbackControlStatus = ViewBindings.findChildViewById<View>(view, R.id.playback_control_status) as ProgressBar?
            ?: throw missingView(view, R.id.playback_control_status)
        val radioLoading = ViewBindings.findChildViewById<View>(view, R.id.radio_loading) as LinearLayout?
            ?: throw missingView(view, R.id.radio_loading)
        val radioPlaybackContainer = ViewBindings.findChildViewById<View>(view, R.id.radio_playback_container) as RelativeLayout?
            ?: throw missingView(view, R.id.radio_playback_container)
        val radioPlaybackLeft = ViewBindings.findChildViewById<View>(view, R.id.radio_playback_left) as TextView?
            ?: throw missingView(view, R.id.radio_playback_left)
        val radioPlaybackPlayed = ViewBindings.findChildViewById<View>(view, R.id.radio_playback_played) as TextView?
            ?: throw missingView(view, R.id.radio_playback_played)
        val radioPlaybackProgress = ViewBindings.findChildViewById<View>(view, R.id.radio_playback_progress) as SeekBar?
            ?: throw missingView(view, R.id.radio_playback_progress)
        // The toolbar container is a LinearLayout, distinct from the Toolbar widget checked
        // further down.
        val radioToolbar = ViewBindings.findChildViewById<View>(view, R.id.radio_toolbar) as LinearLayout?
            ?: throw missingView(view, R.id.radio_toolbar)
        val radioToolbarClose = ViewBindings.findChildViewById<View>(view, R.id.radio_toolbar_close) as ImageView?
            ?: throw missingView(view, R.id.radio_toolbar_close)
        val radioToolbarCurrentPosition = ViewBindings.findChildViewById<View>(view, R.id.radio_toolbar_current_position) as TextView?
            ?: throw missingView(view, R.id.radio_toolbar_current_position)
        val radioToolbarMasthead = ViewBindings.findChildViewById<View>(view, R.id.radio_toolbar_masthead) as ImageView?
            ?: throw missingView(view, R.id.radio_toolbar_masthead)
        val radioToolbarTitle = ViewBindings.findChildViewById<View>(view, R.id.radio_toolbar_title) as TextView?
            ?: throw missingView(view, R.id.radio_toolbar_title)
        val radioToolbarToc = ViewBindings.findChildViewById<View>(view, R.id.radio_toolbar_toc) as ImageView?
            ?: throw missingView(view, R.id.radio_toolbar_toc)
        // The toolbar is only checked for presence, it is not part of the binding
        ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar?
            ?: throw missingView(view, R.id.toolbar)
        // Argument order must match the RadioFragmentBinding constructor exactly; several
        // neighbours share a type (ImageView, TextView), so a swap compiles silently. The root
        // cast assumes the layout's top element is a FrameLayout.
        return RadioFragmentBinding(
            view as FrameLayout, articlePreviewSwitcher,
            dotPager, playbackControlNext, playbackControlPlay, playbackControlPrev, playbackControlRewind,
            playbackControlSkip, playbackControlSpeed, playbackControlStatus, radioLoading, radioPlaybackContainer,
            radioPlaybackLeft, radioPlaybackPlayed, radioPlaybackProgress, radioToolbar, radioToolbarClose,
            radioToolbarCurrentPosition, radioToolbarMasthead, radioToolbarTitle, radioToolbarToc
        )
    }

    /**
     * Builds, but does not throw, the exception for a missing view; callers throw it so each
     * lookup stays a single expression.
     */
    private fun missingView(view: View, id: Int): NullPointerException {
        // getResourceName gives the full package:type/entry name, and itself throws
        // Resources.NotFoundException if the id is unknown.
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: $resourceName")
    }
}
