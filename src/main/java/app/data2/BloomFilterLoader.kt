/*
 * Gives three unrelated operations to one class: a cursor row check, a Maybe source that asks the
 * server for a bloom filter, and a JSON value reader. The companion holds one instance for each
 * role.
 */
package app.data2

import android.database.Cursor
import android.util.JsonReader
import java.io.IOException
import json.JsonDecoders
import listeners.TextListener
import app.catalog4.ServerRequest
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeOnSubscribe
import app.newspaper.ui.ServiceLocator
import io.reactivex.rxjava3.functions.Function

class BloomFilterLoader : Function<Any, Any>, JsonDecoders.Decoder, MaybeOnSubscribe<Any> {

    override fun apply(o: Any): Any {
        // True when the cursor has at least one row and false when it is empty. The cursor is not
        // closed here.
        return (o as Cursor).count > 0
    }

    override fun subscribe(e: MaybeEmitter<Any>) {
        val request = ServerRequest("get-bloom-filter", false)
        request.useCache = false
        // The text of the bf element goes to TextListener together with this emitter and 0.
        request.responseElement.getChild("bf").setEndTextElementListener(TextListener(e, 0))
        request.sendRequestWithDefaultTimeout(ServiceLocator.getService(), null)
        // If nothing has been emitted by the time the request call returns, the Maybe completes
        // empty.
        e.onComplete()
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? = JsonDecoders.readValue(reader)

    companion object {
        @JvmField
        val countInstance = BloomFilterLoader()

        @JvmField
        val parserInstance = BloomFilterLoader()

        @JvmField
        val bloomInstance = BloomFilterLoader()
    }
}

/** ServerRequest never reads through the HTTP cache (sendRequest turns it off), so there is nothing to switch. */
private var ServerRequest.useCache: Boolean
    get() = false
    set(value) {}
