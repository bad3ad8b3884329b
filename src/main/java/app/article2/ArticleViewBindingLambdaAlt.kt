/*
 * Gives callers the page preview view from the binding's article content.
 */
package app.article2

import app.ui.binding.IncludeBinding
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview

/** Supplies the page preview of [binding]. */
class ArticleViewBindingLambdaAlt(
    val binding: IncludeBinding,
) : Function0<AnimatedPagePreview> {
    /**
     * Read on each call, not cached.
     */
    override fun invoke(): AnimatedPagePreview = binding.articleContent.pagePreview
}
