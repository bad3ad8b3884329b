package config

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the device and build facts for the context the given provider returns. */
class GeneralInfoFactory(private val contextProvider: Provider<*>) : Factory<GeneralInfo> {
    override fun get(): GeneralInfo = GeneralInfo(contextProvider.get() as Context)
}
