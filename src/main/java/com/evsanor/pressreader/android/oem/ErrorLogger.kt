package com.evsanor.pressreader.android.oem

import logging.Logger

/**
 * Provides function for error logging
 */
object ErrorLogger : (Throwable) -> Unit {

    /**
     * Logs at debug level only; the error is not rethrown.
     */
    override fun invoke(error: Throwable) {
        Logger.d(error)
    }
}
