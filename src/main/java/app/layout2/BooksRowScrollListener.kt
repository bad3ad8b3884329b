/*
 * Recomputes the row's visible books through BooksRowView.updateVisibleBooks on every scroll state
 * change and every scroll delta. It passes the row and the recycler that moved.
 */
package app.layout2

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.BooksRowView

class BooksRowScrollListener(private val row: BooksRowView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        BooksRowView.updateVisibleBooks(row, recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        BooksRowView.updateVisibleBooks(row, recyclerView)
    }
}
