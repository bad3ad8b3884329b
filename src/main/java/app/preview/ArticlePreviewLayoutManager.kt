package app.preview

import android.content.Context

/**
 * Sizes shared by the article previews of one list: the width a preview may take and the width
 * handed to related-story strips (previewMode). Zero means "not measured yet".
 */
open class ArticlePreviewLayoutManager(
    val context: Context,
    @JvmField var width: Int,
    @JvmField var previewMode: Int
)
