/*
 * Reader screens open an article's popup menu through these calls. The menu takes picks back
 * through the MenuActionListener given to setListener. It reads which entries it may offer from
 * the ArticleMenuOptions returned by getOptions.
 */
package app.seltanix.menu

import android.content.Intent
import android.view.View
import app.article.Comment
import app.article.IssuePages
import issue.layout.Article

/** An article's popup menu as the reader screens drive it. */
interface ArticleMenu {
    fun showComments(article: Article, comment: Comment?)
    fun showMenu(article: Article?, pageInfo: IssuePages?, x: Int, y: Int, articleViewStyle: Int)
    fun showGeneralMenu(x: Int, y: Int, articleViewStyle: Int, showSettingsButton: Boolean, shareAllowed: Boolean, collectionsAllowed: Boolean)
    fun showArticleDetailsMenu(translateAllowed: Boolean)
    fun showHtml(html: String)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun setListener(listener: MenuActionListener?)
    fun clearListener()
    /**
     * The options are built from a service, so comments and voting follow whether the user is
     * registered.
     */
    fun getOptions(): ArticleMenuOptions
    fun setAnchorView(view: View?)
}
