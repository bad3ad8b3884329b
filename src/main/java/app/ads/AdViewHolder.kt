/*
 * Shows an ad in a feed row. The holder's view is a frame that fills the row's width, and each
 * bind replaces the frame's content with the view the cache manager creates for the row's ad item.
 */
package app.ads

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.AdFeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service

/** The ad row of the feeds (view type 26): the view the app's ad factory builds for the row's placement. */
class AdViewHolder(parent: ViewGroup) : ParallaxViewHolder<AdFeedItem>(FrameLayout(parent.context).apply {
    /**
     * The frame is made in code, not inflated, so it needs RecyclerView layout params. Its height
     * follows the ad view put inside.
     */
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}) {
    override fun bind(service: Service, model: AdFeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        val frame = itemView as FrameLayout
        // Holders are reused for other rows, so without this the previous ad would stay in the
        // frame beside the new one.
        frame.removeAllViews()
        frame.addView(AppContainer.peekInstance().cacheManager.get().createView(frame.context, model.adItem))
    }
}
