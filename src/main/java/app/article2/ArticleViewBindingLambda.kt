package app.article2

import app.ui.binding.IncludeBinding
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock

/** Supplies the article tools block of [binding]. */
class ArticleViewBindingLambda(
    val binding: IncludeBinding,
) : Function0<ArticleToolsBlock> {
    /**
     * Bound to this binding; calls after it is replaced still return the old tools block.
     */
    override fun invoke(): ArticleToolsBlock = binding.articleContent.articleTools
}
