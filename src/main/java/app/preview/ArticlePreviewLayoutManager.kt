package app.preview

import android.content.Context
import issue.layout.Article
import issue.layout.ArticleLayout

/**
 * Sizes shared by the article previews of one list: the width a preview may take and the width
 * handed to related-story strips (previewMode). Zero means "not measured yet".
 */
open class ArticlePreviewLayoutManager(
    val context: Context,
    @JvmField var width: Int,
    @JvmField var previewMode: Int
) {
    /** The list was laid out again at a new size: previews take the new width from now on. */
    open fun onViewportSizeChanged(context: Context?, width: Int, height: Int) {
        this.width = width
    }

    /** The first of the article's layouts that has a preview image, or null when it has none. */
    fun layoutFor(article: Article): ArticleLayout? =
        article.sections.firstOrNull { !it.previewUrl.isNullOrEmpty() }
}
