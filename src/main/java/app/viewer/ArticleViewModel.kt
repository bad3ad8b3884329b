package app.viewer

import app.feed.FeedSourceProvider
import io.reactivex.disposables.CompositeDisposable
import issue.layout.Article
import app.mvi.BaseViewModel
import app.mvi.SearchEffect

/**
 * Holds the article and request subscriptions across view recreation; it has no actions and starts
 * Idle.
 */
class ArticleViewModel : BaseViewModel<SearchAction, SearchEffect>() {
    val disposables = CompositeDisposable()
    val repository = FeedSourceProvider.instance
    lateinit var article : Article

    override fun createInitialState() : SearchEffect {
        return Idle
    }

    override fun handleAction(event: SearchAction) {
        // this screen reacts to no actions
    }

    override fun onCleared() {
        // Disposing cancels pending item requests; after that, additions to the same composite are
        // disposed at once.
        disposables.dispose()
    }
}
