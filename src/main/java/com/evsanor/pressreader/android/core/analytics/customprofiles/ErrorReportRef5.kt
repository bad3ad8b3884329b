package com.evsanor.pressreader.android.core.analytics.customprofiles

import rw.a_2.a_3

class ErrorReportRef5(private val receiver: Any) : (Throwable) -> Unit {
    /**
     * Throws ClassCastException when the receiver is not an a_3.
     */
    override fun invoke(p1: Throwable) = (receiver as a_3).d(p1)
}
