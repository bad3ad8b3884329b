/*
 * Animates items newly inserted into a RecyclerView. As an adapter observer, it waits for the next
 * pre-draw pass after an insertion, then fades and scales in the attached children of the inserted
 * range. The children are grouped into rows by their top edge and passed to a DefaultTileGrid,
 * whose timings and startTime set each view's delay and duration. Every per-view animator set runs
 * inside one parent AnimatorSet.
 */
package app.layout2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import animation.AnimationListener
import animation.DefaultTileGrid
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import kotlin.math.max
import kotlin.math.min

class ArticlesInsertAnimator(
        val recyclerView: RecyclerView,
        val articlesView: SearchResultsArticlesView,
) : RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        val treeObserver: ViewTreeObserver = recyclerView.viewTreeObserver ?: return

        // A new one-shot listener is added for each insertion callback, so the animation runs
        // after layout has attached the new children.
        treeObserver.addOnPreDrawListener(PreDrawListener(recyclerView, articlesView, positionStart, itemCount))
    }

    class PreDrawListener(
            val recyclerView: RecyclerView,
            val articlesView: SearchResultsArticlesView,
            val firstIndex: Int,
            val count: Int
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // The listener removes itself first, so it runs only for this pass.
            recyclerView.viewTreeObserver.removeOnPreDrawListener(this)

            if (recyclerView.visibility == View.VISIBLE) {
                animateInsert(articlesView, recyclerView, firstIndex, count)
            }

            // Returning false cancels this drawing pass, even when nothing is animated.
            return false
        }
    }
    
    companion object {

        fun animateInsert(articlesView: SearchResultsArticlesView, recyclerView: RecyclerView, firstIndex: Int, count: Int) {
            // With no attached children, getChildAt(0) would be null.
            if (recyclerView.childCount == 0) return
            val animationSet = AnimatorSet()

            /* Attached children of the inserted range, grouped into rows by their top edge */
            val offset = firstIndex - recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
            // offset is the inserted start relative to the first attached child. For example,
            // firstIndex 10, a first child at position 8, count 5 and 6 children give offset 2 and
            // visibleCount 4, so children 2 to 5 are used.
            val visibleCount = max(min(recyclerView.childCount, count + offset) - offset, 0)
            // Indices outside the attached children give null from getChildAt and are dropped.
            // groupBy keeps the rows in first-seen order.
            val views = List(visibleCount) { recyclerView.getChildAt(offset + it) }
                    .asSequence()
                    .filterNotNull()
                    .groupBy { it.top }
                    .values
                    .map { it.toTypedArray() }
                    .toTypedArray()
            val grid = DefaultTileGrid().also { it.init(views) }

            /* Animate with alpha from 0 to 1, and increase its scale from 0.6 to 1 */
            val alphaPropertyName = View.ALPHA
            val scaleXPropertyName = View.SCALE_X
            val scaleYPropertyName = View.SCALE_Y

            val parentSet = AnimatorSet()

            for (row in grid.views.indices) {
                for (column in grid.views[row].indices) {
                    val view = grid.views[row][column]
                    // The delay scales with startTime: a timing of 2 with startTime 300 gives 600
                    // ms, and every view then runs for startTime.
                    val itemDelay = grid.timings[row][column] * grid.startTime

                    /* Start smaller and fully transparent */
                    view.scaleX = 0.6f
                    view.scaleY = 0.6f
                    // These values are set up front because a delayed animator applies its start
                    // values only when it begins, so otherwise the views would show at full size
                    // during the delay.
                    view.alpha = 0f

                    /* scale from the top-left corner */
                    view.pivotX = 0f
                    view.pivotY = 0f

                    /* Building all ObjectAnimators for each animation */
                    val scaleXAnimator = ObjectAnimator.ofFloat(view, scaleXPropertyName, 0.6f, 1f)
                    val scaleYAnimator = ObjectAnimator.ofFloat(view, scaleYPropertyName, 0.6f, 1f)
                    val alpha = ObjectAnimator.ofFloat(view, alphaPropertyName, 0f, 1f)

                    /* Combining all animations together, in one animation. */
                    val set = AnimatorSet()
                    set.play(scaleXAnimator)
                    set.play(scaleYAnimator)
                    // The three plays have no order between them, so they start together after
                    // startDelay and share the set's duration.
                    set.play(alpha)
                    set.startDelay = itemDelay.toLong()
                    set.duration = grid.startTime

                    // Views that implement AnimationListener receive their set before it is
                    // started.
                    if (view is AnimationListener) {
                        view.onAnimation(set)
                    }

                    parentSet.play(set)
                }
            }

            animationSet.play(parentSet)

            animationSet.start()
        }
    }
}
