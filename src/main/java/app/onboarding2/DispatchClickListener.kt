/*
 * Routes a click to one of two actions picked by an integer tag, casting the target, item and
 * extra arguments to types that depend on that tag. Tag 0 handles a publication tap, and any other
 * tag dispatches an article.
 */
package app.onboarding2

import android.view.View
import app.account.IssueSummary
import article.ArticleDispatcher
import com.evsanor.pressreader.android.onboarding.PublicationCell
import io.reactivex.rxjava3.disposables.CompositeDisposable
import issue.layout.Article

class DispatchClickListener(val target: Any, val item: Any, val extra: Any, val tag: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Only 0 selects the publication branch, and every other value, such as 1 or -5, takes the
        // article path. A tag that doesn't match the argument types makes the casts throw
        // ClassCastException.
        when (tag) {
            0 -> {
                val selector = target as PublicationSelector
                val publication = item as IssueSummary
                val cell = extra as PublicationCell
                val listener = selector.listener

                if (listener != null) {
                    listener.onPublicationTapped(publication)
                }

                // The selection refresh comes after the listener is notified, so the cell shows
                // whatever isSelected reports once the tap has been handled.
                selector.updateSelection(cell, publication)
            }
            else -> {
                val dispatcher = target as ArticleDispatcher
                val article = item as Article
                val disposeBag = extra as CompositeDisposable

                // The caller's CompositeDisposable is passed straight through, with -1 as the
                // second argument.
                dispatcher.dispatch(article, -1, disposeBag)
            }
        }
    }
}
