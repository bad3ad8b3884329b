/*
 * Returns the CrashReporter from the injected provider as is; the AppModule takes no part.
 */
package app.di4

import dagger.internal.Factory
import app.crash.CrashReporter
import javax.inject.Provider

class ServiceFactory(val module: AppModule,
                     val service: Provider<CrashReporter>) : Factory<CrashReporter> {

    override fun get(): CrashReporter {
        return service.get()!!
    }
}
