package app.menu

import com.evsanor.zubeteandroid.R
import menu.MenuAction
import menu.MenuItem2

/** The "save" row of an article menu; its icon and activated state show whether it is saved. */
class SaveMenuItem(title: String, subtitle: String, action: MenuAction) : MenuItem2(R.drawable.ic_bookmark, title, action) {
    init {
        this.subtitle = subtitle
    }

    fun setSaved(saved: Boolean) {
        activated = saved
        iconRes = if (saved) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark
    }
}
