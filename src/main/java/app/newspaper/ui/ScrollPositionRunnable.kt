/*
 * Restores scroll state on the UI by mode. Mode 0 refreshes a newspaper view's page slider
 * sections, and its compact slider's sections as well. Any other mode scrolls a home feed's linear
 * list either to a pending article or to a saved position and offset, then clears that pending
 * state so it is applied once.
 */
package app.newspaper.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.NewspaperView
import issue.layout.Article

class ScrollPositionRunnable(val target: Any, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val newspaperView = target as NewspaperView
                val pendingId = NewspaperView.pendingArticleId
                // Sections are refreshed only while the view is not finishing and has a render
                // view, and the compact slider is refreshed only when the main slider exists.
                if (!newspaperView.isFinishing && newspaperView.renderView != null) {
                    val view = newspaperView.pageSlider
                    if (view != null) {
                        view.refreshSections()
                        val compactView = newspaperView.pageSliderCompact
                        compactView?.refreshSections()
                    }
                }
            }
            else -> {
                val fragment = target as HomeFeedFragment
                val zero = HomeFeedFragment.ZERO
                val recyclerView = fragment.recyclerView
                var manager: LinearLayoutManager? = null
                val layoutManager: RecyclerView.LayoutManager? = recyclerView?.layoutManager
                // Layout managers that are not linear are left alone, and no scroll happens.
                if (layoutManager is LinearLayoutManager) {
                    manager = layoutManager
                }
                if (manager != null) {
                    if (fragment.scrollArticleId != "") {
                        // A probe Article carrying the pending id as its displayTitle is looked up
                        // in the adapter to find the row to show.
                        val article = Article()
                        article.displayTitle = fragment.scrollArticleId
                        val index = fragment.adapter.indexOf(article)
                        if (index != 0) {
                            manager.scrollToPositionWithOffset(index, 0)
                        }
                        // The pending id is cleared after one attempt, whether or not a scroll
                        // happened.
                        fragment.scrollArticleId = ""
                    } else {
                        val position = fragment.scrollPosition
                        // -1 marks no saved position, and the position must be inside the adapter:
                        // 12 with 10 items is skipped and kept for a later run.
                        if (position != -1 && position < fragment.adapter.itemCount) {
                            manager.scrollToPositionWithOffset(fragment.scrollPosition, fragment.scrollOffset)
                            fragment.scrollPosition = -1
                            fragment.scrollOffset = 0
                        }
                    }
                }
            }
        }
    }
}
