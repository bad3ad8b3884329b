/*
 * When the RecyclerView's measured width differs from the width stored on the host's
 * sectionsAdapter, the new width is stored. A change notice then goes out for each contiguous run
 * of PublicationsRow items, so those rows rebind for the new width.
 */
package app.details.observers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.model.HubItemView

class RecyclerLayoutChangeListener(
    private val fragment: PublicationsFragment2,
    private val recyclerView: RecyclerView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        fragment.sectionsAdapter?.let {
            // Let's handle layout width changes here

            if (it.width == recyclerView.measuredWidth) return
            it.width = recyclerView.measuredWidth

            // A value of -1 means no run is open. Example: [Header, Row, Row, Header, Row]
            // notifies (1, 2) at index 3, then (4, 1) after the loop.
            var restoreFrom = -1
            for (i in 0 until it.itemCount) {
                if (it.getItem(i) is HubItemView.PublicationsRow) {
                    if (restoreFrom == -1) {
                        restoreFrom = i
                    }
                } else if (restoreFrom != -1) {
                    it.notifyItemRangeChanged(restoreFrom, i - restoreFrom)
                    restoreFrom = -1
                }
            }
            // This closes a run that reaches the end of the list.
            if (restoreFrom != -1) {
                it.notifyItemRangeChanged(restoreFrom, it.itemCount - restoreFrom)
            }
        }
    }
}
