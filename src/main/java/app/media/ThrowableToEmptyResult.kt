/*
 * Replaces any throwable with a default-constructed Issue, so the stream continues.
 */
package app.media

import model.Issue

internal object ThrowableToEmptyResult : io.reactivex.rxjava3.functions.Function<Throwable, Any> {

    override fun apply(t: Throwable): Any {
        return Issue()
    }
}
