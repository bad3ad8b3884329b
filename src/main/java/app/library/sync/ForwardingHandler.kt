/*
 * A multi-purpose callback whose behaviour depends on tp and on the runtime type of x. As an Rx
 * Function, tp 0 or 1 passes the value to x as a function. Any other tp treats x as a Uri.Builder
 * and the value as an error: the error is logged and the built Uri is returned. As a consumer, tp
 * 0 posts a ValuesEvent, and any other tp treats x as an AddCommentView and reports the error to
 * its handler.
 */
package app.library.sync

import android.net.Uri
import android.os.Message
import on.EventBus
import app.events.ValuesEvent
import logging.Logger
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import functions.Consumer3
import io.reactivex.rxjava3.functions.Function

@Suppress("DEPRECATION")
class ForwardingHandler : Consumer3<Any?>, Function<Any, Any> {

    val x: Any?
    val tp: Int

    constructor(x0: Any?, tp0: Int) { x = x0; tp = tp0 }

    override fun apply(`val`: Any): Any {
        // A null result from x fails the non-null assertion and throws.
        if (tp == 0) return (x as Function1<Any?, Any?>).invoke(`val`)!!
        if (tp == 1) return (x as Function1<Any?, Any?>).invoke(`val`)!!
        x as Uri.Builder
        `val` as Throwable
        Logger.instance.logError(`val`)
        return x!!.build()
    }

    override fun accept(`val`: Any?) {
        if (tp == 0) {
            EventBus.instance.post(ValuesEvent(x as String, `val` as IntArray))
            return
        }
        x as AddCommentView
        `val` as Throwable
        Logger.log(`val`)
        // Sends message 200005 first, then a message 500001 carrying the error, both on the same
        // handler.
        x.handler!!.sendEmptyMessage(200005)
        val ex = Message()
        ex.what = 500001
        ex.obj = `val`
        x.handler!!.sendMessage(ex)
    }


    /** Called by MapFunction's kind 1 consumer; this handler holds nothing to reload. */
    fun refresh() {
    }
}
