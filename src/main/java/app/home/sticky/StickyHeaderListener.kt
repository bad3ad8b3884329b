package app.home.sticky

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the pinned section header under the toolbar once the feed has scrolled past its first
 * rows, and hides it again back at the top.
 */
class StickyHeaderListener(private val toolbar: Toolbar, private val cover: View) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val pinned = first > 1
        cover.visibility = if (pinned) View.VISIBLE else View.GONE
        if (pinned) cover.translationY = toolbar.bottom.toFloat()
    }
}
