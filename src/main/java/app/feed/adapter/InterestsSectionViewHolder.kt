/*
 * Binds the interests row by keeping the latest listener and asking the inner list's adapter to
 * redraw, so the chips follow the current preferences.
 */
package app.feed.adapter

import android.view.View
import android.widget.TextView
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import androidx.recyclerview.widget.RecyclerView

/** The interests row of the home feed: a sideways list of the reader's interests. */
class InterestsSectionViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    /**
     * The row view may itself be the RecyclerView; otherwise the list is looked up by id inside
     * the row.
     */
    val recyclerView: RecyclerView = itemView as? RecyclerView ?: itemView.findViewById(R.id.recycler_view)
    var listener: ArticleListener? = null

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        this.listener = listener
        // With no adapter attached yet, this call does nothing.
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
