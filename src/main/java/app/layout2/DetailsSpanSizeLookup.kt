/*
 * Gives header rows in the details grid the full row width and every other item a single span.
 */
package app.layout2

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsGridPagedAdapter
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class DetailsSpanSizeLookup(private val view: PublicationDetailsView, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val recycler: RecyclerView = view.itemsRecycler
        val adapter = recycler.getAdapter()
        val viewType = adapter?.getItemViewType(position)

        val serviceSelectionHeader = viewType == 14 || viewType == 15
        val autoDownloadHeader = (adapter is PublicationDetailsGridPagedAdapter) && viewType == 16
        // View types 14 and 15 take the full width from any adapter, but 16 only from a
        // PublicationDetailsGridPagedAdapter. With spanCount 3, a header returns 3 and a
        // publication returns 1. With no adapter, viewType is null and the size is 1.
        return if (serviceSelectionHeader || autoDownloadHeader) spanCount else 1
    }
}
