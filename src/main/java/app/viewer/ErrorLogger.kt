/*
 * A (Throwable) -> Unit callback that logs each throwable at Timber's debug level.
 */
package app.viewer

import timber.log.Timber

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.d(throwable)
    }
}
