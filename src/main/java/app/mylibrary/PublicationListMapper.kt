/*
 * Prepares loaded library items for display: it fills in missing page sizes, derives the shared
 * publication height once and adds the items to the view model's list. When the items share one
 * title, it may also prepend that title's newest issue.
 */
package app.mylibrary

import app.consumers.MyLibraryItem
import app.di4.AppContainer
import app.account.IssueDetails
import issue.layout.Page
import mylibrary.LibraryBook

class PublicationListMapper(private val viewModel: MyLibraryViewModel) : (List<MyLibraryItem>) -> List<IssueDetails> {

    override fun invoke(items: List<MyLibraryItem>): List<IssueDetails> {
        // Fill in missing item sizes; the first sized item sets the publication size once.
        for (item in items) {
            // Here position and pageRange serve as width and height, and a zero in either means
            // the size is unknown; a null rect leaves both values unchanged.
            if (item.position == 0 || item.pageRange == 0) {
                val size = Page.rectOf(item)
                if (size != null) {
                    item.position = size.width
                    item.pageRange = size.height
                }
            }
            if (item.position != 0 && item.pageRange != 0) {
                if (viewModel.publicationWidth == 0 || viewModel.publicationHeight == 0) {
                    // The ratio is height over width: with publicationWidth 400 and an item 600 by
                    // 900, the ratio 1.5 gives a height of 600.
                    val ratio = item.pageRange.toFloat() / item.position
                    val width = viewModel.publicationWidth
                    viewModel.publicationHeight = (ratio * width).toInt()
                    val heightLimit = 0 * 0.5
                    val height = viewModel.publicationHeight.toDouble()
                    if (height > heightLimit) {
                        viewModel.publicationWidth = (heightLimit / height * width).toInt()
                        viewModel.publicationHeight = heightLimit.toInt()
                    }
                    AppContainer.peekInstance().userSettings.preferences.edit()
                        .putInt("publications_last_calculated_height", viewModel.publicationHeight).apply()
                }
            }
        }
        // The view model gets the items before any newspaper is prepended, so that entry never
        // enters itemList.
        viewModel.itemList.addAll(items)
        // When all items share one cid, prepend the latest publication of that title
        // unless an item is already at least as recent.
        val distinctCidCount = items.map { it.cid }.distinct().size

        // An empty list has zero distinct cids and is returned unchanged.
        val result = if (distinctCidCount == 1) {
            // The cid comes from the first item that is not a LibraryBook; if every item is a
            // book, no lookup happens and the items are returned as they are.
            val firstCidNull = items.firstOrNull { it !is LibraryBook }?.cid
            val hostCid = firstCidNull?.let {
                AppContainer.peekInstance().networkClient.findNewspaper(null, it)
            }

            if (hostCid != null) {
                val exists = items.firstOrNull { it.getMetadata().date.time >= hostCid.issueDate.time } != null
                if (exists) {
                    items
                } else {
                    listOf<IssueDetails>(hostCid).plus(items).toList()
                }
            } else {
                items
            }
        } else {
            items
        }
        return result
    }
}
