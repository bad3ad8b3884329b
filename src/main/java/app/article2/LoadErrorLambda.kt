package app.article2

/**
 * On a failed page load, clears the presenter's loading flag and logs the error.
 */
class LoadErrorLambda(private val presenter: ArticleReaderPresenter) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        presenter.loadingMore = false
        timber.log.Timber.e(p1)
    }
}
