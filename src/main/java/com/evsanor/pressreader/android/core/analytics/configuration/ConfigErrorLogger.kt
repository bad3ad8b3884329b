package com.evsanor.pressreader.android.core.analytics.configuration

import rw.a_2

/**
 * The logger is a plain function object so it can be passed directly as the stream's error
 * handler.
 */
object ConfigErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The tag is set just before the exception is logged.
        a_2.a.o(TAG)
        a_2.a.d(e)
    }

    private const val TAG = "AnalyticsEventsConfiguration"
}
