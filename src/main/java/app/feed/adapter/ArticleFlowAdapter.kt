package app.feed.adapter

import app.feed.FeedSource
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter

/**
 * The adapter of an issue's text flow. After each load it tells the screen whether the list was
 * started over (true) or a page was appended (false); a failed load is reported apart.
 */
class ArticleFlowAdapter(
    source: FeedSource,
    viewHolderFactory: BlockViewHolderFactory,
    listener: ArticleListener,
    pdfController: PdfDocumentController?,
    layoutManager: ArticlePreviewLayoutManager,
    mode: ArticleSource2,
    pagingEnabled: Boolean,
    onLoaded: (Boolean) -> Unit,
    onError: () -> Unit,
    emptyResult: FeedItem?
) : BookmarksAdapter(source, viewHolderFactory, listener, pdfController, layoutManager, mode, pagingEnabled, null, null, emptyResult) {

    private var restarted = false

    init {
        finishedAction = Runnable {
            val wasRestarted = restarted
            restarted = false
            onLoaded(wasRestarted)
        }
        errorAction = Runnable { onError() }
    }

    override fun reset() {
        restarted = true
        super.reset()
    }
}
