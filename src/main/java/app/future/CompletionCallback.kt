/*
 * Copies a finished Job's outcome onto a JobFuture's settable future: cancellation cancels it, and
 * other failures set their cause, unwrapping one level.
 */
package app.future

import java.util.concurrent.CancellationException

class CompletionCallback(private val future: JobFuture<*>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            // Normal completion only checks that the settable future is already done, and throws
            // IllegalArgumentException otherwise.
            require(future.underlying.isDone)
        } else if (cause is CancellationException) {
            future.underlying.cancel(true)
        } else {
            future.underlying.setException(cause.cause ?: cause)
        }
    }
}
