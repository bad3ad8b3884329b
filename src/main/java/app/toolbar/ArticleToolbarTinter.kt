package app.toolbar

import android.view.View
import android.view.ViewGroup
import app.ui.ToolbarTinter

/**
 * The article toolbar's tinter: the title logo shows when enabled, or while the toolbar keeps the
 * tint colour the logo was made for (the initial tint).
 */
abstract class ArticleToolbarTinter(container: ViewGroup, views: MutableList<View?>) : ToolbarTinter(container, views) {
    @JvmField var logoEnabled = false
    @JvmField var logoTintColor = tintColor
}
