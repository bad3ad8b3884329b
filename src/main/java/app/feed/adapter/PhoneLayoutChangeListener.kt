/*
 * Re-fits a phone article row each time its subtitle view lands on new bounds. The subtitle gets
 * the lines the title leaves out of four and its summary is rebound. The title and subtitle are
 * then re-measured at the holder's textWidth to set the image view's height.
 */
package app.feed.adapter

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup.MarginLayoutParams
import app.feed.adapter.ArticleViewHolder.Bounds
import app.feed.rows.ArticleFeedItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import preview.ArticleTextHelper

class PhoneLayoutChangeListener(
    private val state: Ref.ObjectRef<ArticleViewHolder.Bounds>,
    private val owner: PhoneArticleViewHolder,
    private val cardView: ArticleFeedItem
) : OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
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

        // Setting maxLines and text below requests layout again, so returning on identical bounds
        // keeps this from repeating.
        if (newState == state.element) {
            return
        }

        state.element = newState

        // Uses the title's real line count: a 3-line title leaves the subtitle 1 line, and 4 or
        // more leave 0.
        val subtitleLineCount = max(0, 4 - owner.titleView.lineCount)
        owner.subtitleView!!.maxLines = subtitleLineCount
        owner.bindSummary(owner.subtitleView, cardView.article)
        if (owner.useStaticLayout) {
            val sizes = StaticLayout(
                owner.titleView.text,
                owner.titleView.paint,
                owner.textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                1f,
                true
            )
            val titleLineCount = min(owner.titleView.maxLines, sizes.lineCount)
            owner.tagsView?.let { tg ->
                val mlp = tg.layoutParams as MarginLayoutParams
                // Example: a title whose last shown line ends at 80, tags 24 high and an 8 bottom
                // margin give 112; a subtitle ending at 40 makes it 152.
                var height: Int =
                    sizes.getLineBottom(titleLineCount - 1) + mlp.height + mlp.bottomMargin
                if (owner.subtitleView?.text?.isNotEmpty() == true) {
                    val subtitleSizes = StaticLayout(
                        owner.subtitleView?.text!!,
                        owner.subtitleView?.paint!!,
                        owner.textWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        1f,
                        true
                    )
                    val subtitleLineCount =
                        min(owner.subtitleView?.maxLines!!, owner.subtitleView?.lineCount!!)
                    height += subtitleSizes.getLineBottom(subtitleLineCount - 1)
                }
                owner.imageView?.layoutParams?.height = height
            }
        }
        // The title layout update is posted to run after the current layout pass instead of inside
        // it.
        owner.titleView.postDelayed(
            { ArticleTextHelper.updateLayout(owner.titleView) }, 1)
    }
}
