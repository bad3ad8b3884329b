/*
 * Uploads a log file after a token step. The incoming JSON is ignored: the shared token in
 * LogUploader is checked and then passed on as the Authorization header value.
 */
package app.catalog4

import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Single
import java.io.File

class LogUploadAction(private val client: LogUploader,
                      private val file: File?) : (JsonElement) -> Single<String> {
    override fun invoke(json: JsonElement): Single<String> {
        if (!client.isTokenValid()) {
            // This is thrown synchronously, so an empty or expired token fails before any upload
            // starts.
            throw Exception("Cannot get access token to upload logs")
        }
        return client.uploadLogs(LogUploader.accessToken, file)
    }
}
