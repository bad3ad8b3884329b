/*
 * Gives each article event callback an empty default body, so subclasses override only the events
 * they need: showing, closing, comments, article changes and reset.
 */
package app.seltanix.article

import issue.layout.Article
import app.article.Comment

abstract class ArticleEventAdapter {

    open fun onArticleShown(article: Article?, isVisible: Boolean, isTextView: Boolean) {
    }

    open fun onClosed() {
    }

    open fun onCommentAdded(article: Article, comment: Comment) {
    }

    open fun onCommentSelected(article: Article, comment: Comment) {
    }

    open fun onArticleChanged(article: Article?, notify: Boolean, select: Boolean) {
    }

    open fun onReset() {
    }
}
