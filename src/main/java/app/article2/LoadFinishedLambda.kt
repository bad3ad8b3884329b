package app.article2

/**
 * Clears the presenter's loading flag once a page load finishes, allowing another.
 */
class LoadFinishedLambda(private val presenter: ArticleReaderPresenter) : (List<*>) -> Unit {
    override fun invoke(p1: List<*>) {
        presenter.loadingMore = false
    }
}
