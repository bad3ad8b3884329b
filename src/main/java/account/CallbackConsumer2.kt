/*
 * Adapts an RxJava consumer to a target chosen by kind. Kinds 0 through 6 each cast target to a
 * one-argument function and call it with the emitted value. Any other kind treats target as a
 * thumbnail loader and the value as an Optional that may hold a bitmap.
 */
package account

import android.graphics.Bitmap
import app.account.Optional
import app.playback.ThumbnailLoader

class CallbackConsumer2(val target: Any, val kind: Int) : io.reactivex.rxjava3.functions.Consumer<kotlin.Any> {

    override fun accept(value: kotlin.Any) {
        when (kind) {
            0 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            1 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            2 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            3 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            4 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            5 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            6 -> (target as kotlin.Function1<kotlin.Any?, kotlin.Any?>).invoke(value)
            else -> {
                // Forwards a loaded thumbnail, if any, to the loader's relay
                val loader = target as ThumbnailLoader
                val result = value as Optional<*>
                val bitmap = result.value
                if (bitmap != null) {
                    // A present value that is not a Bitmap fails this cast instead of being
                    // skipped.
                    loader.thumbnailRelay.onNext(bitmap as Bitmap)
                }
            }
        }
    }
}
