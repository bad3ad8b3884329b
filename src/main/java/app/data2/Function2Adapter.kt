/*
 * Passes both accept arguments to callback, which must be a two-argument function.
 */
package app.data2

import callbacks.PairConsumer

class Function2Adapter(
    val callback: Any?
) : PairConsumer {

    override fun accept(o: Any?, o1: Any?) {
        callback as (Any?, Any?) -> Unit
        callback(o, o1)
    }
}
