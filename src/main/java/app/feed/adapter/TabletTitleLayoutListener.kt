/*
 * Re-fits a tablet row when the title lands on new bounds. The description gets the lines the
 * title leaves of five, is rebound and is hooked to the description listener. The title's limit
 * then shrinks to its current line count, and a title layout update is posted.
 */
package app.feed.adapter

import android.view.View
import android.view.View.OnLayoutChangeListener
import app.feed.adapter.ArticleViewHolder.Bounds
import app.feed.rows.ArticleFeedItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import preview.ArticleTextHelper

class TabletTitleLayoutListener(
    private val titleState: Ref.ObjectRef<ArticleViewHolder.Bounds>,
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

        if (newState == titleState.element) {
            return
        }

        titleState.element = newState

        owner.subtitleView?.let { descriptionView ->
            val subtitleLineCount = max(0, 5 - owner.titleView.lineCount)
            descriptionView.maxLines = subtitleLineCount
            // Example: a 3-line title gives 2 description lines; at 5 lines the description is
            // GONE.
            descriptionView.visibility = if (subtitleLineCount > 0) View.VISIBLE else View.GONE
            ArticleTextHelper.prepareLayout(descriptionView)
            owner.bindSummary(descriptionView, cardView.article)
            // Only here is the description listener attached, so it reacts only after the title's
            // first handled layout.
            descriptionView.addOnLayoutChangeListener(owner.descriptionListener)
        }
        val titleLineCount = min(5, owner.titleView.lineCount)
        owner.titleView.maxLines = titleLineCount
        owner.titleView.postDelayed({ ArticleTextHelper.updateLayout(owner.titleView!!) }, 1)
    }
}
