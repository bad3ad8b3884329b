/*
 * Forwards both accept arguments to handler, cast to a two-argument function.
 */
package app.data2

import callbacks.PairConsumer

class CursorRetryHandler(
    val handler: Any?
) : PairConsumer {

    override fun accept(o: Any?, o1: Any?) {
        handler as (Any?, Any?) -> Unit
        handler.invoke(o, o1)
    }
}
