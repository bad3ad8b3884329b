/*
 * Logs configuration errors under a fixed tag. As a function object, it can be passed straight to
 * subscribe as an error callback.
 */
package com.evsanor.pressreader.android.core.analytics.configuration

import timber.log.Timber

object ConfigErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Timber's tag applies only to the next log call, so it must come just before Timber.e.
        Timber.tag(TAG)
        Timber.e(e)
    }

    private const val TAG = "AnalyticsEventsConfiguration"
}
