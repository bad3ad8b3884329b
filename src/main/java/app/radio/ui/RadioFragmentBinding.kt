/*
 * Holds the views of the radio screen: the toolbar with its title and buttons, the article preview
 * switcher with its dot pager, the playback buttons, the status progress bar, the progress seek
 * bar with its two text views, and the loading panel. Each field is one view of the inflated tree,
 * and the FrameLayout root comes back from getRoot.
 */
package app.radio.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.view.DotPager

/** Binding of the radio screen's layout, fragment_radio. */
class RadioFragmentBinding(
    private val rootView: FrameLayout,
    val articlePreviewSwitcher: ViewSwitcher,
    val dotPager: DotPager,
    val playbackControlNext: ImageView,
    val playbackControlPlay: ImageView,
    val playbackControlPrev: ImageView,
    val playbackControlRewind: ImageView,
    val playbackControlSkip: ImageView,
    val playbackControlSpeed: ImageView,
    val playbackControlStatus: ProgressBar,
    val radioLoading: LinearLayout,
    val radioPlaybackContainer: RelativeLayout,
    val radioPlaybackLeft: TextView,
    val radioPlaybackPlayed: TextView,
    val radioPlaybackProgress: SeekBar,
    val radioToolbar: LinearLayout,
    val radioToolbarClose: ImageView,
    val radioToolbarCurrentPosition: TextView,
    val radioToolbarMasthead: ImageView,
    val radioToolbarTitle: TextView,
    val radioToolbarToc: ImageView
) : ViewBinding {
    /**
     * Narrowing the return type to FrameLayout gives callers the root without a cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * JvmStatic makes inflate a static method for Java callers; the inflater, parent and
         * attach flag go to RadioBindingInflater unchanged.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RadioFragmentBinding =
            RadioBindingInflater(inflater, parent, attachToParent)
    }
}
