package com.evsanor.pressreader.android.core.analytics.configuration

import app.books3.ClientConfigRepo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AnalyticsConfiguration(clientConfigRepo: ClientConfigRepo) {

    /**
     * The whole map is replaced on each config emission rather than merged, so services missing
     * from a newer config are dropped.
     */
    var serviceConfigs = hashMapOf<String, ServiceConfiguration>()

    init {
        // Each raw config is mapped to service configurations; errors go to ConfigErrorLogger.
        clientConfigRepo.configSubject.n(AnalyticsEventsMapper.Companion::mapRawConfigs).o(
            AndroidSchedulers.a())
            .q({ serviceConfigs = it }, { ConfigErrorLogger(it) })
    }

}
