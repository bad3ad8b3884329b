/*
 * Builds a grouped feed row in code-free fashion by walking slot indexes from zero to slots minus
 * one, pairing each index with the id at the same position in SLOT_IDS.
 */
package app.articles2

import android.view.View
import android.view.ViewGroup
import app.feed.adapter.ArticlePreviewBinder
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.ArticleGroupFeedItem
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

/**
 * A two-column composite row: the group's articles go into the slots article1, article2 … of the
 * layout in order. Slots the layout lacks are skipped; slots past the group's size are hidden.
 */
open class TwoColumnArticlesHolder(itemView: View, private val slots: Int) : ParallaxViewHolder<FeedItem>(itemView) {

    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        contentPaneController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        source: ArticleSource2
    ) {
        // The model must be an ArticleGroupFeedItem; any other FeedItem makes this cast throw.
        val group = model as ArticleGroupFeedItem
        for (i in 0 until slots) {
            val container = itemView.findViewById<ViewGroup>(SLOT_IDS[i]) ?: continue
            val hasArticle = i < group.articles.size
            if (hasArticle) {
                ArticlePreviewBinder.bindDefaultPreview(listener, container, group.articles[i].article, group.articles[i].config)
            }
            // Visibility is set on every bind in both directions, so a slot hidden for a short
            // group shows again for a longer one: a three-slot holder given two articles binds
            // slots 0 and 1 and hides slot 2.
            container.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun bind() {
    }

    companion object {
        /**
         * Holds four ids, so a slot count above four would index past its end.
         */
        private val SLOT_IDS = intArrayOf(R.id.article1, R.id.article2, R.id.article3, R.id.article4)
    }
}
