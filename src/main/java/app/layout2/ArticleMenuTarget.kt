package app.layout2

import android.content.Context
import issue.layout.Article

/**
 * The article menu that the article branch (kind other than 0) of the filter select listeners acts
 * on: the menu is dismissed, then its listener is told which action was picked. The toolbar
 * (kind 0) is the only user of these listeners so far, so no menu implements this yet.
 */
interface ArticleMenuTarget {
    val userState: UserState
    /** The context the sign-in screen opens from. */
    val host: Context?
    /** The list position of the menu's article. */
    val position: Int
    val listener: Listener

    fun dismiss()

    interface UserState {
        fun requiresLogin(): Boolean
    }

    interface Listener {
        fun onSave()
        fun onShare(article: Article?)
        fun onOpen(article: Article?)
        fun onOpenAt(article: Article?, position: Int)
    }
}
