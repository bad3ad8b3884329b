/*
 * Function object that writes any Throwable it receives to Timber's error log.
 */
package com.evsanor.pressreader.android.reading.seltanix.views

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        timber.log.Timber.e(error)
    }
}
