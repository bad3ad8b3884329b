/*
 * Downloads image bytes over HTTP for Glide. loadData subscribes to the model's Single of a URL
 * string, opens an HttpURLConnection inside map, and passes the response stream to the callback or
 * reports the error. The subscription, connection and stream are kept in fields so cancel can flag
 * and dispose the work, and cleanup can dispose, disconnect and close once Glide has finished with
 * the data. Glide calls loadData first, may call cancel at any time, and calls cleanup when the
 * load ends.
 */
package app.brinolin

import android.text.TextUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class UrlStreamFetcher(
    private val model: BrinoLinLoadModel
) : DataFetcher<InputStream> {

    private var disposable: Disposable? = null

    /**
     * Checked once in loadData right after connect, so a request cancelled by then is abandoned
     * before its status is read.
     */
    private var cancelled = false

    private var connection: HttpURLConnection? = null
    private var stream: InputStream? = null

    override fun cancel() {
        cancelled = true
        // Disposing stops a pending Single and keeps the subscriber from firing if it has not run
        // yet.
        disposable?.let {
            it.dispose()
        }
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun cleanup() {
        disposable?.let {
            it.dispose()
        }

        // The connection is disconnected first; closing the stream afterwards only logs any
        // IOException.
        connection?.disconnect()
        connection = null

        if (stream != null) {
            try {
                stream!!.close()
            }
            catch (e: IOException) {
                Timber.d(e)
            }
            stream = null
        }
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val loader = model.source
            .map {
                // A malformed string makes URL throw, and that exception reaches the subscriber as
                // the error.
                val url = URL(it)
                val urlConnection: HttpURLConnection
                connection = url.openConnection() as HttpURLConnection
                urlConnection = connection ?: throw IOException("loadDataWithRedirects: connection is null")

                // 30-second connect and read limits bound how long a stalled server can hold the
                // load.
                urlConnection.connectTimeout = 30000
                urlConnection.readTimeout = 30000
                urlConnection.useCaches = false
                urlConnection.doInput = true
                urlConnection.instanceFollowRedirects = true

                urlConnection.connect()
                // Stored before the status checks so cleanup can still close it when one of them
                // throws.
                stream = urlConnection.inputStream
                if (cancelled)
                    throw IOException("Cancelled")
                val statusCode = urlConnection.responseCode
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // With no content encoding the declared length is applied to the stream; an
                    // encoded body's length describes the compressed bytes, so the raw stream is
                    // returned instead.
                    return@map if (TextUtils.isEmpty(urlConnection.getContentEncoding())) {
                        ContentLengthInputStream.obtain(urlConnection.inputStream, urlConnection.contentLength.toLong())
                    } else {
                        urlConnection.inputStream
                    }
                }
                else {
                    // Any status other than 200, including 204 or 206, fails the load with the
                    // server's message and code.
                    throw HttpException(urlConnection.responseMessage, statusCode)
                }
            }

        // No scheduler is set, so map runs on whichever thread the source emits on, or on Glide's
        // fetch thread when the source emits synchronously.
        disposable = loader.subscribe { result, error ->
            if (result != null) {
                callback.onDataReady(result)
            } else {
                // A Single's BiConsumer gets exactly one non-null argument, so this branch always
                // has the throwable to wrap for Glide.
                callback.onLoadFailed(Exception(error))
            }
        }

    }
}
