/*
 * On page selection, stores the page number on the library item, scrolls the fragment's list to
 * the first title row whose spanSize equals that number, and refreshes the preview and page number
 * from the article there.
 */
package app.obdeto

import androidx.recyclerview.widget.LinearLayoutManager
import app.consumers.MyLibraryItem
import app.feed.rows.TitleFeedItem
import popups.DialogFragmentBase
import issue.layout.Page

class PageScrollListener(val libraryItem: MyLibraryItem, val fragment: ArticleFlowTextViewFragment) :
    DialogFragmentBase.OnPageSelectedListener {
    override fun onPageSelected(page: Page) {
        libraryItem.zoomLevel = page.number
        // indexOfFirst returns -1 when no title row matches, and that -1 is then passed to both
        // the scroll call and findArticleAt.
        val pageNumber = fragment.adapter.items.indexOfFirst { resultItem ->
            val dataItem = resultItem.item
            dataItem is TitleFeedItem && (dataItem.spanSize == page.number)
        }
        val recyclerViewLayoutManager = fragment.recyclerView?.layoutManager
        (recyclerViewLayoutManager as LinearLayoutManager).scrollToPositionWithOffset(pageNumber, 0)

        val article = fragment.findArticleAt(pageNumber)
        if (article != null) {
            fragment.updatePagePreview(0, article)
            fragment.updatePageNumber(article)
        }
    }
}
