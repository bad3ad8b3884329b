package listeners

import android.sax.EndTextElementListener
import io.reactivex.rxjava3.core.MaybeEmitter

/** Hands an element's text to the emitter waiting for it (kind 0, the one role used). */
class TextListener(val emitter: MaybeEmitter<Any>, val kind: Int) : EndTextElementListener {
    override fun end(body: String) {
        emitter.onSuccess(body)
    }
}
