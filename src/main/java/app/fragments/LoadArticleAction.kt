/*
 * Action run for a library article that refreshes it in the fragment, first scheduling its
 * deletion on the IO scheduler when the article has no tags.
 */
package app.fragments

import app.feed.DeleteArticleTask
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import app.utils.subscribeLoggingErrors
import issue.layout.Article

class LoadArticleAction(private val article: Article, private val fragment: LibraryFragment) : () -> Unit {

    override fun invoke() {
        // An article without tags is deleted in the background before the list is refreshed
        if (article.tagIds.isEmpty()) {
            val provider = fragment.provider
            val deleteTask = DeleteArticleTask(provider, article)
            // Deletion errors are logged by subscribeLoggingErrors, and the refresh below runs
            // right away without waiting for the deletion to finish.
            SingleFromCallable(deleteTask).subscribeOn(Schedulers.io()).subscribeLoggingErrors()
        }
        fragment.refreshArticle(article)
    }
}
