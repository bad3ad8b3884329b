/*
 * Shows the library's downloads strip as one full-width feed row. The holder builds its own
 * DownloadedView, and each bind hands that view the row's view model so it loads the downloaded
 * issues.
 */
package app.feed.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.items.ViewModelItem
import app.library2.MyLibraryViewModel
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.publications.view.DownloadedView

/** The library's downloaded-issues row (view type 1002): the downloads strip of the library's view model. */
class DownloadedViewHolder(parent: ViewGroup) : ParallaxViewHolder<ViewModelItem>(DownloadedView(parent.context).apply {
    /**
     * The row spans the list's width and wraps its height.
     */
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}) {
    // The row's vmmodel must be a MyLibraryViewModel; any other type throws ClassCastException at
    // this cast.
    override fun bind(service: Service, model: ViewModelItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        (itemView as DownloadedView).loadDownloads(model.vmmodel as MyLibraryViewModel)
    }
}
