package app.feed.preview

import android.widget.TextView
import preview.ArticleTextHelper

/**
 * The text views of feed cells whose line layout is shared; a released view gets its layout reset.
 */
object TextViewRegistry {
    fun release(view: TextView) = ArticleTextHelper.clearLayout(view)
}
