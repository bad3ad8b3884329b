/*
 * Routes a click to one of several unrelated screen actions, chosen by the integer type fixed at
 * construction, and casts the untyped target to the class that branch expects. A target of the
 * wrong class for its type makes the cast throw ClassCastException at click time.
 */
package app.fragment.listeners

import android.view.View
import app.seltanix.collections.BookmarksAdapter
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.view.FilterPopup
import app.library2.MyLibraryViewModel

/**
 * Shared OnClickListener; [type] selects which action is run on [target].
 */
class ActionClickListener(val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Types 0 to 4 each have a branch; every other value, negative ones included, falls to the
        // FilterPopup branch, which hides the popup.
        when (type) {
            0 -> {
                with(target as MoreFragment) {
                    pageController.openUrl(
                        activity,
                        appState.accountSettings.helpLink.url
                    )
                }
            }
            1 -> {
                with(target as MyLibraryViewModel) {
                    selectedSet.clear()
                    // Emits the same set object, now empty, so subscribers see the selection
                    // cleared.
                    selectedItems.onNext(selectedSet)
                }
            }
            2 -> with(target as ArticleDetailsView) { restorePreviousArticle() }
            3 -> with(target as BookmarksAdapter) { onActionClicked() }
            4 -> {
                with(target as OrderFragment) {
                    analyticsService.onLoadEnd()
                    placeOrder(2, false, false)
                }
            }
            else -> with(target as FilterPopup) { setShowPopup(false) }
        }
    }
}
