package app.viewer

import app.feed.FeedSourceProvider
import app.mvi.AccountsIntentBase
import app.mvi.AuthIntentBase
import io.reactivex.rxjava3.disposables.CompositeDisposable
import issue.layout.Article
import app.mvi.BaseViewModel
import app.mvi.SearchEffect

/** The article screen takes no actions. */
sealed class ArticleAction : AccountsIntentBase

/** The article screen's only state. */
object ArticleIdle : SearchEffect

/** What the article screen is told once: the article's items have loaded. */
sealed class ArticleEffect : AuthIntentBase {
    object DataLoaded : ArticleEffect()
}

/**
 * Holds the article and request subscriptions across view recreation; it has no actions and starts
 * Idle.
 */
class ArticleViewModel : BaseViewModel<ArticleAction, SearchEffect, ArticleEffect>() {
    val disposables = CompositeDisposable()
    val repository = FeedSourceProvider.source
    lateinit var article : Article

    override fun createInitialState() : SearchEffect {
        return ArticleIdle
    }

    override fun handleAction(action: ArticleAction) {
        // this screen reacts to no actions
    }

    override fun onCleared() {
        // Disposing cancels pending item requests; after that, additions to the same composite are
        // disposed at once.
        disposables.dispose()
    }
}
