/*
 * Forwards a click on any view to the listener as a click on the one article given at
 * construction.
 */
package app.feed.adapter

import android.view.View
import android.view.View.OnClickListener
import app.pelridor.ArticleListener
import issue.layout.Article

class ArticleClickListener(
    private val listener: ArticleListener,
    private val article: Article
) :
    OnClickListener {
    override fun onClick(view: View) {
        listener.onArticleClicked(article)
    }

}
