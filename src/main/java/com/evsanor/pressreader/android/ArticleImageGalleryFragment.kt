/*
 * Shows a full-screen pager of article images whose links come from the fragment arguments, with a
 * fading bar of previous, play and next buttons. After the first layout the pager gets a
 * GalleryAdapter, which inflates one zoomable image per page, hands loading to the shared image
 * loader at the pager's width, and logs gallery analytics for the first and last pages. Button
 * presses and slideshow steps go through navigatePage, which animates a fake drag of one pager
 * width. All delayed work runs on one main-thread handler, which the close listener clears.
 */
package com.evsanor.pressreader.android

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.viewpager.widget.ViewPager

import app.di4.AppContainer
import app.imageloader.ImageLoaderManager
import app.imageloader.LoadGalleryItemTask
import android.view.ViewTreeObserver
import androidx.viewpager.widget.PagerAdapter
import app.viewer.BaseBindingFragment
import com.evsanor.pressreader.android.core.RouterFragment

import com.evsanor.pressreader.android.newspaperview.databinding.ArticleImageGalleryBinding
import com.evsanor.pressreader.android.view.TouchImageView
import com.evsanor.zubeteandroid.R

import issue.layout.AnalyticsEvent

import util.ViewUtils

class ArticleImageGalleryFragment : BaseBindingFragment<ArticleImageGalleryBinding>() {
    companion object

    /**
     * The ready check, the hide timer and slideshow steps all share this handler, so the single
     * removeCallbacksAndMessages(null) in the close listener cancels every one of them.
     */
    private val handler = Handler(Looper.getMainLooper())

    var currentPosition = 0
    /**
     * Stays 0 until the layout listener sets it from the link count; checkReadyRunnable treats 0
     * as not ready, and navigatePage uses it for the last-page test.
     */
    var pageCount = 0
    /**
     * Assigned in setupViews; the tap listener removes it from the handler, so setupViews must run
     * before any page can be tapped.
     */
    private lateinit var checkReadyRunnable: Runnable

    /**
     * Null when the argument is missing, in which case the layout listener returns early and no
     * adapter is ever set.
     */
    private val resourceIds: ArrayList<String>? by lazy {
        arguments?.getStringArrayList("resource_ids")
    }
    /**
     * A missing date, slug or page becomes an empty string, so analytics calls never receive null.
     */
    private val issueDate: String by lazy {
        arguments?.getString("NEWSPAPER_DATE") ?: ""
    }
    private val issueSlug: String by lazy {
        arguments?.getString("NEWSPAPER_SLUG") ?: ""
    }
    private val issuePage: String by lazy {
        arguments?.getString("NEWSPAPER_PAGE") ?: ""
    }
    private val analytics = AppContainer.peekInstance().storage

    // Fades the playback bar out when it shows.
    private val hideControlsRunnable = Runnable {
        // Only a fully shown bar is toggled, so a bar already hidden by a tap stays hidden.
        if (view != null && binding.playbackControlBar.alpha == 1f) {
            toggleControlsVisibility()
        }
    }

    // The play button runs the gallery as a slideshow: one image further every 3 s, stopping at
    // the last image or on a second tap.
    private val slideshowStep: Runnable = object : Runnable {
        override fun run() {
            // Returning here without reposting ends the chain once the fragment's view is gone.
            if (view == null) return
            // Each step reposts itself only while navigatePage reports a move; clearing the
            // selected state lets the next tap start a new run.
            if (navigatePage(1)) {
                handler.postDelayed(this, 3000L)
            } else {
                binding.playbackControlPlay.isSelected = false
            }
        }
    }

    override val bindingInflater = ArticleImageGalleryBinding::inflate

    override fun setupViews(binding: ArticleImageGalleryBinding) = with(binding) {
        // Once the pager has its pages, the playback bar is hidden after 3 s.
        checkReadyRunnable = Runnable {
            if (view == null) return@Runnable
            // Polls every 250 ms until the layout listener has set pageCount.
            if (pageCount > 0) {
                handler.postDelayed(hideControlsRunnable, 3000L)
            } else {
                handler.postDelayed(checkReadyRunnable, 250L)
            }
        }
        playbackControlPrev.setOnClickListener { navigatePage(-1) }
        playbackControlNext.setOnClickListener { navigatePage(1) }
        val playButton: View = playbackControlPlay
        playButton.setOnClickListener {
            playButton.isSelected = !playButton.isSelected
            // Deselecting removes the pending step at once instead of letting one more 3 s tick
            // move the page.
            if (playButton.isSelected) handler.postDelayed(slideshowStep, 3000L) else handler.removeCallbacks(slideshowStep)
        }
        // The pager gets its images after the first layout, when its width is known.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first because global layout fires on every later layout pass, and the
                // adapter must be set only once.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val links = resourceIds ?: return
                pageCount = links.size
                articleGallery.adapter = GalleryAdapter(links)
                handler.post(checkReadyRunnable)
            }
        })
        val close = View.OnClickListener {
            // Cancels the ready check, hide timer and slideshow before the router removes this
            // fragment.
            handler.removeCallbacksAndMessages(null)
            (parentFragment as? RouterFragment)?.removeFragment(this@ArticleImageGalleryFragment)
        }
        // Both views are nullable in the binding, so a layout may provide either or neither.
        dialogBackground?.setOnClickListener(close)
        ivClose?.setOnClickListener(close)

        ViewUtils.setupRootView(rootView)
    }

    // -1 moves to the previous page, 1 to the next one; returns false when already at the edge
    fun navigatePage(action: Int): Boolean {
        val currentItem = binding.articleGallery.currentItem
        // Any other action matches no branch and returns true without moving.
        when (action) {
            -1 -> {
                if (currentItem == 0) {
                    return false
                }
                animateScroll(binding.articleGallery, false)
            }
            1 -> {
                // For example, with 5 pages the next button stops at item 4.
                if (currentItem == pageCount - 1) {
                    return false
                }
                animateScroll(binding.articleGallery, true)
            }
        }
        return true
    }

    fun animateScroll(viewPager: ViewPager, forward: Boolean) {
        // Each update drags by the change since the previous value, so the drags add up to exactly
        // one pager width. For example, values 0, 120 and 300 on a 1080 px pager give drags of 120
        // then 180. A negative offset pulls the content left, toward the next page.
        val anim = ValueAnimator.ofInt(0, viewPager.width).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    viewPager.endFakeDrag()
                    viewPager.adapter?.notifyDataSetChanged()
                }

                override fun onAnimationCancel(animation: Animator) {
                    viewPager.endFakeDrag()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            interpolator = AccelerateDecelerateInterpolator()

            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                var last = 0

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value = animation.animatedValue as Int
                    val offset = (value - last).toFloat()
                    last = value
                    viewPager.fakeDragBy(if (forward) -offset else offset)
                }
            })
            duration = 750
        }

        // The animation is dropped when a fake drag is already running or cannot begin;
        // navigatePage still returns true. Because of this check, endFakeDrag in the listener only
        // runs after a drag that did begin.
        if (viewPager.isFakeDragging || !viewPager.beginFakeDrag()) return

        anim.start()
    }

    fun toggleControlsVisibility() {
        val playbackControlBar = binding.playbackControlBar
        // Any other alpha, including one caught mid-fade, counts as hidden, and the bar fades in
        // starting from 0.
        val visible = playbackControlBar.alpha == 1f
        val start = if (visible) 1f else 0f
        val end = if (visible) 0f else 1f
        val anim = ObjectAnimator.ofFloat(playbackControlBar, "alpha", start, end).setDuration(500)
        anim.start()
    }

    inner class GalleryAdapter(val galleryLinks: ArrayList<String>) : PagerAdapter() {
        /**
         * Holds the root view of the page the pager last reported as primary through
         * setPrimaryItem.
         */
        var currentView: View? = null

        override fun getCount(): Int {
            return galleryLinks.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page is keyed by its own root view, which instantiateItem returns and
            // destroyItem removes.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = container.context
            val imageView = LayoutInflater.from(context)
                .inflate(R.layout.article_image, container, false)
            container.addView(imageView)

            val touchImageView = imageView.findViewById<TouchImageView>(R.id.image)
            touchImageView.setOnDoubleTapListener(GalleryTapListener(this@ArticleImageGalleryFragment))

            // Events are logged when a page is created, not when it is viewed. With a single
            // image, only "firstStart" is logged, because when stops at the first matching branch.
            when (position) {
                0 -> {
                    analytics.logIssueEvent(
                        AnalyticsEvent.IssueType.gallery,
                        "firstStart",
                        issueDate,
                        issueSlug,
                        issuePage
                    )
                }
                galleryLinks.size - 1 -> {
                    analytics.logIssueEvent(
                        AnalyticsEvent.IssueType.gallery,
                        "complete",
                        issueDate,
                        issueSlug,
                        issuePage
                    )
                }
            }

            ImageLoaderManager.getInstance()
                .execute(
                    LoadGalleryItemTask(
                        touchImageView,
                        galleryLinks[position],
                        container.width
                    )
                )
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            currentView = obj as View
        }

        inner class GalleryTapListener(private val _fragment: ArticleImageGalleryFragment) :
            GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Cancelling the pending ready check and hide timer keeps the automatic fade from
                // undoing this toggle.
                _fragment.handler.removeCallbacks(_fragment.checkReadyRunnable)
                _fragment.handler.removeCallbacks(_fragment.hideControlsRunnable)
                _fragment.toggleControlsVisibility()
                // Returning false leaves the tap unconsumed.
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }
        }
    }
}
