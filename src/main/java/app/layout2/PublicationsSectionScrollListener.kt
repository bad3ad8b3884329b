/*
 * Passes the recycler to PublicationsSectionView.onScrollPosition on each scroll state change and
 * each scroll step, ignoring the new state and the deltas.
 */
package app.layout2

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class PublicationsSectionScrollListener(
    private val sectionView: PublicationsSectionView
) : RecyclerView.OnScrollListener() {

    /**
     * Handling state changes too means the section view is updated even when a scroll settles with
     * no further movement.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        sectionView.onScrollPosition(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        sectionView.onScrollPosition(recyclerView)
    }
}
