/*
 * Applies a flow of PlayerEvent values to the RadioFragment's views while the lifecycle owner is
 * resumed. Each event subtype updates only its own group of views. ArticleChanged does the most
 * work: it picks a toolbar title or masthead image, fills one of the preview switcher's two views,
 * refreshes the page preview, sets slide animations by navigation type, and switches views. The
 * progress bar max set here is the bound that RadioProgressCollector checks positions against.
 */
package app.radio.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.callback2.FailureListener
import app.ext.hide
import app.ext.show
import logging.Logger
import events.AdvanceEvent
import events.BackwardEvent
import events.ForwardEvent
import events.OpenEvent
import events.PreviousEvent
import io.ThemeUtils
import app.utils.isNotNullOrBlank
import com.bumptech.glide.Glide
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class RadioViewStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<PlayerEvent>,
    private val fragment: RadioFragment
) {

    /**
     * Suspends the calling coroutine until the owner is destroyed, and restarts collection on
     * every return to RESUMED.
     */
    suspend fun collectWhenResumed() {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { playerEvent ->
                Logger.tag("processViewState")
                Logger.log(playerEvent::class.java.simpleName)

                when (playerEvent) {
                    is PlayerEvent.PlaybackState -> {

                        fragment.binding.playbackControlPlay.setImageResource(
                            if (playerEvent.isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
                        )
                    }
                    is PlayerEvent.Buffering -> {
                        // Buffering swaps the status indicator and the play button. INVISIBLE
                        // rather than GONE keeps both in the layout, so nothing shifts.
                        fragment.binding.playbackControlStatus.visibility =
                            if (playerEvent.isBuffering) View.VISIBLE else View.INVISIBLE
                        fragment.binding.playbackControlPlay.visibility =
                            if (playerEvent.isBuffering) View.INVISIBLE else View.VISIBLE
                    }
                    is PlayerEvent.Duration -> {
                        fragment.binding.radioPlaybackProgress.max = playerEvent.value
                    }
                    is PlayerEvent.TimelineState -> {
                        // GONE takes the timeline container out of the layout when the timeline is
                        // disabled.
                        fragment.binding.radioPlaybackContainer.visibility =
                            if (playerEvent.isEnabled) View.VISIBLE else View.GONE
                    }
                    is PlayerEvent.PlaybackRateChanged -> {
                        // Only 50, 100 and 150 get their own icons; any other value, such as 200
                        // or 125, gets the last icon.
                        val rateDrawable = when (playerEvent.value) {
                            50 -> R.drawable.ic_05x
                            100 -> R.drawable.ic_10x
                            150 -> R.drawable.ic_15x
                            else -> R.drawable.ic_20x
                        }
                        fragment.binding.playbackControlSpeed.setImageResource(rateDrawable)
                    }

                    is PlayerEvent.ArticleChanged -> {
                        val (article, navigationType) = playerEvent.event

                        // Opening fills the visible view; any other navigation fills the next one and switches to it
                        val nextView = if (navigationType != OpenEvent) {
                            fragment.binding.articlePreviewSwitcher.nextView
                        } else {
                            fragment.binding.articlePreviewSwitcher.currentView
                        }

                        // Title fallback: radioTitle if non-empty, else the caption text of
                        // layoutArticle, else previewTitle. The !! in the second branch depends on
                        // its condition having just seen a non-null, non-empty text.
                        val title = when {
                            article.radioTitle.isNotEmpty() ->
                                article.radioTitle
                            !article.layoutArticle?.captionLines?.text.isNullOrEmpty() ->
                                article.layoutArticle!!.captionLines!!.text
                            else -> article.previewTitle
                        }

                        fragment.binding.radioToolbarTitle.text = title

                        // The masthead URL follows the current night mode setting.
                        val url = if (ThemeUtils.isNightMode(fragment.requireContext())) {
                            article.nightMastheadUrl
                        } else {
                            article.dayMastheadUrl
                        }

                        // With a URL, the masthead is shown and the title hidden before loading.
                        // If Glide reports a failure, the listener swaps them back, so the toolbar
                        // is never left blank.
                        if (url.isNotNullOrBlank()) {
                            fragment.binding.radioToolbarMasthead.apply {
                                show()
                                fragment.binding.radioToolbarTitle.hide()
                                val failureListener = FailureListener<Drawable>().apply {
                                    onFailure = {
                                        fragment.binding.radioToolbarTitle.show()
                                        fragment.binding.radioToolbarMasthead.hide()
                                    }
                                }
                                // The request is bound to the masthead view itself, which is both
                                // the Glide scope and the target.
                                Glide.with(this)
                                    .load(url)
                                    .listener(failureListener)
                                    .into(this)
                            }
                        } else {
                            // With no usable URL, the plain text title is shown instead.
                            fragment.binding.radioToolbarTitle.show()
                            fragment.binding.radioToolbarMasthead.hide()
                        }

                        // nextView can be null, so every lookup and write through it is null-safe.
                        // For OpenEvent this is the visible view.
                        val previewTitle = nextView?.findViewById<TextView>(R.id.article_preview_title)
                        previewTitle?.text = article.previewTitle

                        // The preview image is cleared and hidden, and the fragment keeps this
                        // reference, which is null if the view or the id is missing.
                        val image = nextView?.findViewById<ImageView>(R.id.article_preview_image)
                        image?.apply {
                            setImageBitmap(null)
                            visibility = View.GONE
                        }
                        fragment.articlePreviewImage = image

                        fragment.pagePreview?.apply {
                            setArticle(article)
                            // refreshLayout runs only when the page image has a drawable with
                            // positive intrinsic height. A missing drawable, or a height of -1
                            // (none) or 0, skips it.
                            val drawableHeight = pageImage.drawable?.intrinsicHeight
                            if (drawableHeight != null && drawableHeight > 0) {
                                refreshLayout()
                            }
                        }

                        // Animations must be set before showNext below for the switch to use them.
                        // OpenEvent and any unlisted type leave the previous animations in place.
                        when (navigationType) {
                            AdvanceEvent -> {
                                fragment.binding.articlePreviewSwitcher.setInAnimation(
                                    fragment.activity,
                                    R.anim.slide_left_in_750ms
                                )
                                fragment.binding.articlePreviewSwitcher.setOutAnimation(
                                    fragment.activity,
                                    R.anim.slide_left_out_750ms
                                )
                            }
                            PreviousEvent -> {
                                fragment.binding.articlePreviewSwitcher.setInAnimation(
                                    fragment.activity,
                                    R.anim.slide_right_in_750ms
                                )
                                fragment.binding.articlePreviewSwitcher.setOutAnimation(
                                    fragment.activity,
                                    R.anim.slide_right_out_750ms
                                )
                            }
                            // The vertical slides load their animations with the switcher's
                            // context rather than the fragment's activity.
                            ForwardEvent -> {
                                fragment.binding.articlePreviewSwitcher.setInAnimation(
                                    fragment.binding.articlePreviewSwitcher.context,
                                    R.anim.slide_up_in
                                )
                                fragment.binding.articlePreviewSwitcher.setOutAnimation(
                                    fragment.binding.articlePreviewSwitcher.context,
                                    R.anim.slide_up_out
                                )
                            }
                            BackwardEvent -> {
                                fragment.binding.articlePreviewSwitcher.setInAnimation(
                                    fragment.binding.articlePreviewSwitcher.context,
                                    R.anim.slide_down_in
                                )
                                fragment.binding.articlePreviewSwitcher.setOutAnimation(
                                    fragment.binding.articlePreviewSwitcher.context,
                                    R.anim.slide_down_out
                                )
                            }
                            else -> {}
                        }

                        // Switching only on non-open events matches the choice of nextView above:
                        // an open fills the current view, so it must not move.
                        if (navigationType != OpenEvent) {
                            fragment.binding.articlePreviewSwitcher.showNext()
                        }

                        // A missing playlist gives 0. Otherwise the dot pager's current item is
                        // set to the page count, e.g. 5 for a five-page playlist.
                        val pageCount = fragment.viewModel.playlist?.pageCount ?: 0
                        fragment.binding.dotPager.setCurrentItem(pageCount)
                    }
                }
            }
        }
    }
}
