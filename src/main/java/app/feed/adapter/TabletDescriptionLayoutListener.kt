/*
 * Re-fits the description when its view lands on new bounds. Unchanged Bounds are ignored.
 * Otherwise the description gets the lines a five-line budget leaves after the title, the summary
 * is rebound and a title layout update is posted.
 */
package app.feed.adapter

import android.view.View
import android.view.View.OnLayoutChangeListener
import app.feed.adapter.ArticleViewHolder.Bounds
import app.feed.rows.ArticleFeedItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import preview.ArticleTextHelper

class TabletDescriptionLayoutListener(
    private val descriptionState: Ref.ObjectRef<ArticleViewHolder.Bounds>,
    private val owner: TabletArticleViewHolder,
    private val cardView: ArticleFeedItem
) : OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val newState = Bounds(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        if (newState == descriptionState.element) {
            return
        }
        descriptionState.element = newState
        // Example: a 2-line title leaves 3 lines; 5 or more leave 0, but visibility is not changed
        // here.
        val subtitleLineCount = max(0, 5 - owner.titleView.lineCount)
        owner.subtitleView!!.maxLines = subtitleLineCount
        owner.bindSummary(owner.subtitleView, cardView.article)
        owner.titleView.postDelayed({ ArticleTextHelper.updateLayout(owner.titleView!!) }, 1)
    }
}
