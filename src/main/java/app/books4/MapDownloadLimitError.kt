/*
 * Rewrites a failure for onErrorResumeNext: a JsonException with status 429 becomes
 * BookDownloadingLimitException, and any other error passes through unchanged; both come back as
 * an erroring Single.
 */
package app.books4

import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException
import io.reactivex.rxjava3.core.Single

object MapDownloadLimitError : (Throwable) -> Single<*> {
    override fun invoke(error: Throwable): Single<*> {
        // 429: too many requests
        val resultError = if (error is JsonException && error.statusCode == 429) {
            BookDownloadingLimitException()
        } else {
            error
        }
        return Single.error<Any>(resultError)
    }
}
