package comments

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import java.util.concurrent.Callable

/** The old API's abuse report on a comment: the reason goes as the index of the picked item. */
class AbuseReportCallable(
    private val articleId: String?,
    private val commentId: String?,
    private val reason: Int,
    private val service: Service?
) : Callable<JsonElement> {
    override fun call(): JsonElement {
        val request = RestRequest(service, "articlecomments/AbuseReport")
        request.addQueryParameter("articleId", articleId)
        request.addQueryParameter("commentId", commentId)
        request.addQueryParameter("reason", reason.toString())
        return request.post().blockingGet()
    }
}
