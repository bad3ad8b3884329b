/*
 * Sends a log file as a multipart upload to the log endpoint and returns the location header of
 * the stored file. The token and its expiry are companion fields shared by all instances, and
 * AccessTokenParser sets them.
 */
package app.catalog4

import app.cache.resources.OnlineViewResource
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import logging.Logger
import upload.MultipartUploader

class LogUploader {
    /**
     * Expiry is compared in seconds. With tokenExpiry 1000, a clock of 999999 ms (999 s) is still
     * valid; at 1000000 ms the check 1000 > 1000 fails.
     */
    fun isTokenValid(): Boolean = accessToken.isNotEmpty() && (tokenExpiry > System.currentTimeMillis() / 1000)

    fun uploadLogs(authorization: String?, file: File?): Single<String> {
        var requestUri = ""
        var uploader: MultipartUploader? = null

        try {
            val uri = URL(String.format("%s/v1/upload", OnlineViewResource.UPLOAD_LOGS.baseUrl))
            val headers = HashMap<String, String?>()
            headers["Authorization"] = authorization

            uploader = MultipartUploader(uri, true, headers)
                .apply {
                    // file!! turns a null file into an exception, which the catch below handles
                    // like any other failure.
                    addFile(file?.name, file!!.name, FileInputStream(file), null, false)
                }

            // get the URI where it is stored
            val conn = uploader.finish()
            // A missing location header leaves requestUri empty, which is reported as an upload
            // error below.
            requestUri = conn.getHeaderField("location") ?: ""
        } catch (e: Exception) {
            Logger.INSTANCE.d(e)
        } finally {
            // The ?. skips close when construction failed and the uploader was never assigned.
            uploader?.close()
        }

        when {
            // Every failure above ends here as an IOException thrown straight to the caller, not
            // as an error Single.
            requestUri.isEmpty() -> throw IOException("Error uploading file")
            else -> return Single.just(requestUri)
        }
    }

    companion object {
        var accessToken: String = ""
        var tokenExpiry: Long = 0
            public set
    }
}
