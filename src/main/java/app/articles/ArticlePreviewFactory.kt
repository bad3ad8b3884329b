/*
 * Sends view types 2 and 101 through 106 to the article preview holder, calling setAnyFilter on
 * each new holder; every other view type goes to the inherited createViewHolder2.
 */
package app.articles

import android.view.ViewGroup
import app.feed.adapter.ParallaxViewHolder

class ArticlePreviewFactory : FeedAdapter() {

    override fun createViewHolder2(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        return when (viewType) {
            // View types rendered with the preview article layout
            2, 101, 102, 103, 104, 105, 106 ->
                ArticlePreviewViewHolder.create(parent).also {
                    it.setAnyFilter()
                }
            else ->
                super.createViewHolder2(parent, viewType)
        }
    }
}
