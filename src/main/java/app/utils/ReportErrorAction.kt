package app.utils

import rw.a_2

object ReportErrorAction : (Throwable) -> Unit {

    /**
     * Passes the error to the shared error reporter.
     */
    override fun invoke(e: Throwable) {
        a_2.a.d(e)
    }
}
