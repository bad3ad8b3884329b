package com.evsanor.pressreader.android.core.analytics.customprofiles

import timber.log.Timber.Forest

class ErrorReportRef3(private val receiver: Any) : (Throwable) -> Unit {
    /**
     * Throws ClassCastException when the receiver is not a Timber.Forest.
     */
    override fun invoke(error: Throwable) = (receiver as Forest).e(error)
}
