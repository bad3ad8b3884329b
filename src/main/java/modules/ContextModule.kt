package modules

import android.content.Context
import app.preview.ArticlePreviewLayoutManager

/** Module for the article preview layout helpers. */
class ContextModule {
    /** A layout manager for article previews; zero width and mode mean not measured yet. */
    fun provide(context: Context): ArticlePreviewLayoutManager = ArticlePreviewLayoutManager(context, 0, 0)
}
