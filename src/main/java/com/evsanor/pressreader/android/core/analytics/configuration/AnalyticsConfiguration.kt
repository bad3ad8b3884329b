/*
 * Keeps the latest analytics service configurations. Each config the repository emits is mapped,
 * then replaces serviceConfigs on the main thread; errors go to ConfigErrorLogger.
 */
package com.evsanor.pressreader.android.core.analytics.configuration

import app.books3.SignInProviders
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AnalyticsConfiguration(clientConfigRepo: SignInProviders) {

    /**
     * Empty until the first emission, then replaced whole and never merged.
     */
    var serviceConfigs = hashMapOf<String, ServiceConfiguration>()

    init {
        clientConfigRepo.configSubject.map(AnalyticsEventsMapper.Companion::mapRawConfigs)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ serviceConfigs = it }, { ConfigErrorLogger(it) })
    }

}
