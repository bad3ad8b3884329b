/*
 * Paints a divider drawable under each visible child except the last, inset from the list's
 * padding by a horizontal margin resource. It draws in onDrawOver, so the divider sits on top of
 * item content, and nothing is drawn when the drawable could not be loaded.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import androidx.core.content.ContextCompat

class ArticleDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.bookmarks_article_divider)

    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        val margin = parent.context.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin)
        val left = parent.paddingLeft + margin
        val right = parent.width - parent.paddingRight - margin

        val childCount = parent.childCount
        for (i in 0 until childCount) {

            // Stopping at the last child gives childCount - 1 dividers; for example, five visible
            // children get four.
            if (i == childCount - 1) { // draw after a child only
                break
            }

            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            val top = child.bottom + params.bottomMargin

            divider?.let {
                it.setBounds(left, top, right, (top + it.intrinsicHeight))
                it.draw(c)
            }
        }
    }
}
