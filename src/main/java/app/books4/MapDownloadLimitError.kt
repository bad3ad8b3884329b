package app.books4

import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException
import fq.v

object MapDownloadLimitError : (Throwable) -> v<*> {
    override fun invoke(error: Throwable): v<*> {
        // 429: too many requests
        val resultError = if (error is JsonException && error.statusCode == 429) {
            BookDownloadingLimitException()
        } else {
            error
        }
        return v.m(resultError)
    }
}
