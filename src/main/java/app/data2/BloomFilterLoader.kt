package app.data2

import android.database.Cursor
import android.util.JsonReader
import java.io.IOException
import json.JsonDecoders
import listeners.TextListener
import network.XmlRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import services.ServiceLocator
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate.CreateEmitter

class BloomFilterLoader : CampaignGiftViewHolder.Function, JsonDecoders.Decoder, SingleOnSubscribe {

    /**
     * True when the cursor has at least one row; an empty result gives false.
     */
    override fun apply(o: Any?): Any {
        return (o as Cursor).count > 0
    }

    override fun subscribe(e: SingleEmitter) {
        // Caching is turned off so each subscription fetches the filter again.
        val request = XmlRequest("get-bloom-filter", false)
        request.useCache = false
        request.root.getChild("bf").setEndTextElementListener(TextListener(e, 0))
        // Completion is signalled right after execute returns, with no check on whether any "bf"
        // text was delivered.
        request.execute(ServiceLocator.instance().serviceManager().current(), null)
        (e as CreateEmitter.Emitter).onComplete()
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? = JsonDecoders.readValue(reader)

    /**
     * Three separate instances share one stateless class, one per role.
     */
    companion object {
        @JvmField
        val countInstance = BloomFilterLoader()

        @JvmField
        val parserInstance = BloomFilterLoader()

        @JvmField
        val bloomInstance = BloomFilterLoader()
    }
}
