/*
 * Applies each RadioViewState from a flow to the radio fragment's views and view model, using the
 * fragment as receiver. collect suspends in repeatOnLifecycle at RESUMED: collection starts each
 * time the owner resumes and is cancelled when it pauses. collect returns once the owner is
 * destroyed or its coroutine is cancelled. One when covers every state: it updates the toolbar,
 * section banner, dot pager, article preview or swipe handling, starts the issue purchase dialog,
 * or closes the screen.
 */
package app.radio.ui

import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di4.AppContainer
import app.ext.hide
import app.utils.isNotNullOrBlank
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.Issue
import model.RadioDataType
import publications.hub.SettingsChangeListener
import logging.Logger

class RadioViewStateCollector2(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<RadioViewState>,
    private val fragment: RadioFragment
) {

    suspend fun collect() = with(fragment) {
        // Collection restarts on each resume, so states emitted while paused reach the screen only
        // if the flow keeps or re-emits them.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { viewState ->
                Logger.tag("processViewState")
                Logger.debug(viewState::class.java.simpleName)

                when (viewState) {
                    RadioViewState.EmptyState -> {
                        // INVISIBLE rather than GONE keeps the contents button's space in the
                        // toolbar when the view model has no items.
                        binding.radioToolbarToc.visibility =
                            if (viewModel.items == null) View.INVISIBLE else View.VISIBLE

                        Toast.makeText(activity, getString(R.string.no_radio), Toast.LENGTH_LONG).show()
                        finish()
                    }

                    is RadioViewState.ArticleImageChanged -> {
                        articlePreviewImage?.let { iv ->
                            iv.setImageDrawable(BitmapDrawable(iv.resources, viewState.bitmap))
                            // A null bitmap still produces an empty drawable, so the view is
                            // collapsed instead of being left as a blank gap.
                            iv.visibility = if (viewState.bitmap == null) View.GONE else View.VISIBLE
                        }
                    }

                    is RadioViewState.SectionChanged -> view?.findViewById<View>(R.id.section_frame)?.let { sectionFrame ->
                        sectionFrame.visibility = View.VISIBLE
                        // The banner is made opaque before the fade-out launched below, so each
                        // new section starts fully visible.
                        sectionFrame.alpha = 1f

                        (sectionFrame.findViewById(R.id.section_title) as TextView?)?.apply {
                            text = viewState.section?.title
                        }

                        (sectionFrame.findViewById(R.id.section_subtitle) as TextView?)?.apply {
                            // The subtitle is the title of what is playing, not of the section.
                            val playlistTitle = viewModel.playlist?.getTitle()
                            text = playlistTitle
                            visibility = if (playlistTitle.isNotNullOrBlank()) View.VISIBLE else View.GONE
                        }

                        // Launched in the lifecycle scope rather than awaited, so the fade does
                        // not hold up this state and is not cancelled when collectLatest moves on.
                        lifecycleScope.launch { sectionFrame.delayedFadeOut() }

                        val dotPager = binding.dotPager
                        // A null section or article list counts as zero articles, and without a
                        // playlist the position falls back to 0.
                        val count = viewState.section?.articles?.count() ?: 0
                        val position = viewModel.playlist?.getCurrentPage() ?: 0

                        dotPager.removeAllViews()
                        dotPager.indicators = ArrayList()
                        // Old dots are cleared first, so zero articles leave the pager empty; this
                        // return ends only the handling of the current state, not the collection.
                        if (count == 0) return@collectLatest

                        // One indicator dot per article of the section
                        repeat(count) {
                            val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).also {
                                // Each dot is 8 dp square with 4 dp on each side; at density 2.0
                                // that is 16 px with 8 px margins, a 32 px step per dot.
                                val dp = DeviceUtils.density
                                it.height = (8 * dp).toInt()
                                it.width = it.height
                                it.rightMargin = (4 * dp).toInt()
                                it.leftMargin = it.rightMargin
                            }

                            val item = View(dotPager.context)
                            item.layoutParams = layoutParams
                            item.setBackgroundResource(R.drawable.dot_pager_indicator)

                            // indicators and the pager's children are filled in the same order, so
                            // an index in one refers to the same dot in the other.
                            dotPager.indicators.add(item)
                            dotPager.addView(item)
                        }

                        dotPager.gravity = Gravity.CENTER
                        dotPager.orientation = LinearLayout.HORIZONTAL
                        dotPager.setCurrentItem(position)
                        dotPager.requestLayout()
                    }

                    is RadioViewState.IssueBuyingRequired -> {
                        val cid = viewState.request.issueId
                        val service = viewState.request.service
                        val appContainer = AppContainer.peekInstance()
                        // The new component is kept in the fragment's releasable field, and both
                        // callbacks are set through that field before openIssue is called.
                        val component = appContainer.newActivityComponent(requireActivity())
                            .also { releasable = it }
                        component.setIssue(cid, service)
                        releasable?.confirmCallback = SettingsChangeListener(fragment)
                        releasable?.orderCallback = IssueDialogCallback(fragment, appContainer)
                        releasable?.openIssue()
                    }

                    is RadioViewState.ToolbarCurrentPositionLabel -> binding.radioToolbarCurrentPosition.text =
                        viewState.value

                    is RadioViewState.NewRadioData -> {
                        binding.radioToolbarToc.visibility =
                            if (viewModel.items == null) View.INVISIBLE else View.VISIBLE

                        // Any page source that is not an Issue is replaced by an empty Issue, so
                        // the preview always receives one.
                        val radio = viewState.radioData as? Issue ?: Issue()
                        pagePreview?.apply {
                            val pdfController = viewState.pdfController
                            val libraryItem = viewState.libraryItem
                            val article = viewState.radioItem

                            this.pdfController = pdfController
                            this.libraryItem = libraryItem
                            radioItem = radio

                            if (article != null) {
                                // The page number is reset to -1 only when an article is shown;
                                // otherwise the preview keeps its previous page number.
                                pageNumber = -1
                                showArticle(article)
                            }
                        }

                        binding.radioLoading.hide()
                    }

                    is RadioViewState.RadioTypeDetected -> {
                        // A new detector is built for each detected type and replaces the root's
                        // previous touch listener; vertical swipes are on only for ISSUE data.
                        val swipeGestureListener = SwipeGestureListener(
                            verticalSwipeEnabled = viewState.dataType == RadioDataType.ISSUE,
                            onSwipeLeftAction = { fragment.handleAction(ReaderAction.EighthAction.instance) },
                            onSwipeRightAction = { fragment.handleAction(ReaderAction.NinthAction.instance) },
                            onSwipeUpAction = { viewModel.playlist?.showNext() },
                            onSwipeDownAction = { viewModel.playlist?.onDestroy() }
                        )
                        val detector = GestureDetector(activity, swipeGestureListener)
                        binding.root.setOnTouchListener(GestureTouchListener(detector))
                    }
                }
            }
        }
    }
}
