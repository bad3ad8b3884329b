package article

import io.reactivex.rxjava3.disposables.CompositeDisposable
import issue.layout.Article

/** Opens an article that was tapped; position is its place in the list (-1 when none), work runs in disposables. */
fun interface ArticleDispatcher {
    fun dispatch(article: Article, position: Int, disposables: CompositeDisposable)
}
