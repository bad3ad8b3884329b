package search

import timber.log.Timber

/** Reports a failed request (its error is logged) as a failure (false) to the completion. */
class SearchError(private val completion: (Boolean) -> Unit) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        (error as? Throwable)?.let { Timber.e(it) }
        completion(false)
    }
}
