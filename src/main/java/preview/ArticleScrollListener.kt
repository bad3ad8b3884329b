package preview

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Holds back image loads of the article list while it flings and resumes them once it settles
 * or is dragged again.
 */
class ArticleScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val requests = Glide.with(recyclerView)
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            requests.pauseRequests()
        } else {
            requests.resumeRequests()
        }
    }
}
