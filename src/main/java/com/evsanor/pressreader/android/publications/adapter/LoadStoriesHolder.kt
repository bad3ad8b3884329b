/*
 * Shows the load-stories button row and wires its click to a DispatchClickListener built from the
 * shared adapter.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.TextView
import app.feed.adapter.ParallaxViewHolder
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.preview.ArticlePreviewLayoutManager
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.zubeteandroid.R
import app.dialog3.DispatchClickListener

class LoadStoriesHolder(view: View, private val adapter: SearchResultsArticlesAdapter) : ParallaxViewHolder<SearchResultsArticlesView.LoadStoriesItem>(view) {

    override fun bind(service: Service, model: SearchResultsArticlesView.LoadStoriesItem, listener: ArticleListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        // A new listener replaces the old one on every bind, always built from the adapter and the
        // constant 3.
        itemView.findViewById<TextView>(R.id.load_stories).setOnClickListener(DispatchClickListener(adapter, 3))
    }

    /**
     * There is nothing to detach, since the click listener is replaced on the next bind.
     */
    override fun unbind() {
    }
}
