/*
 * A function object that logs any throwable through Timber.
 */
package app.utils

import timber.log.Timber

object ReportErrorAction : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
