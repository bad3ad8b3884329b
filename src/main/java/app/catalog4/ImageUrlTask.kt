/*
 * Callable that, for kind 0, asks the server for the images base URL and otherwise parses a JSON
 * file from app-private storage.
 */
package app.catalog4

import app.account.ValueHolder
import app.books3.SignInProviders
import app.consumers.StringTextListener
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import java.io.InputStreamReader
import java.util.concurrent.Callable

class ImageUrlTask(
    private val service: Any?,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        if (kind == 0) {
            val activeService = service as Service?
                ?: throw IllegalArgumentException("Service is null")

            // The holder starts with the fallback URL, so that URL is returned unchanged if the
            // response carries no images-url.
            val urlHolder = ValueHolder<Any?>("https://cdn-res.example/res/en-us/g3/t259784075/images/")
            val request = ServerRequest("get-images-url", false)
            request.responseElement
                .getChild("images-url")
                .setEndTextElementListener(StringTextListener(urlHolder, 1))
            request.sendRequestWithDefaultTimeout(activeService, null)
            return urlHolder.value
        }

        val context = service as SignInProviders
        val inputStream = context.context.openFileInput(context.logTag)
        val input = InputStreamReader(inputStream)
        // use closes the reader even when parsing throws; a missing file fails earlier, in
        // openFileInput.
        input.use { return JsonParser.parseReader(it) }
    }
}
