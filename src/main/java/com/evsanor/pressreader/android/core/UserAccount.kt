package com.evsanor.pressreader.android.core

/** The reader's account as the current service knows it. */
class UserAccount(private val serviceManager: ServiceManager) {
    /** True when the current service reports an active subscription. */
    fun hasSubscription(): Boolean = serviceManager.getCurrentService()?.eligibilityState?.active == true
}
