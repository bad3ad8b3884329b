/*
 * Binds a publications hub row into a PublicationsHomeView. The row's title, id object, newspapers
 * and cid go to the view. lastHashCode and savedState persist across binds, and the saved
 * Parcelable is handed to the view only when data with the same hash is bound again. Code here
 * only clears savedState; it never fills it.
 */
package app.publications

import android.os.Parcelable
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.DataFeedItem
import app.feed.rows.FeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import app.preview.ArticlePreviewLayoutManager

class PublicationsHomeViewHolder(itemView: PublicationsHomeView) : ParallaxViewHolder<FeedItem>(itemView) {
    /**
     * Hash of the last bound data; it starts at 0, and savedState is null at that point, so a
     * first bind passes no state.
     */
    var lastHashCode: Int = 0
    var savedState: Parcelable? = null

    override fun bind() {
        // nop
    }

    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // The model must be a DataFeedItem, and any other FeedItem throws ClassCastException.
        val data = (model as DataFeedItem).data
        val view = itemView as PublicationsHomeView
        view.singleTitle = data.title
        view.idObject = data.idObject

        val hashCode = data.hashCode()
        // The saved state is reused only when the same data is bound again
        var state: Parcelable? = null
        // Equal hash codes count as the same data, so a repeat bind reuses savedState, while a
        // different hash drops it and passes null.
        if (lastHashCode == hashCode)
            state = savedState
        else
            savedState = null

        // The fallback newspapers are used only when the primary list is empty.
        val items = data.newspapers.ifEmpty { data.fallbackNewspapers }
        val publications = items.toHubItemViewPublications()

        // A null cid is passed to the view as an empty string.
        val cid = data.cid.orEmpty()
        view.bindNewspapers(publications, cid, state, NewspaperFilter.Mode.All)
        // Recorded after binding so the next bind compares against this data.
        lastHashCode = hashCode
    }
}
