/*
 * Returns a new ContextHolder around the Context from the injected provider on every get();
 * nothing is cached.
 */
package app.di4

import app.account.ContextHolder
import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider
import platform.AndroidModule

class ContextHelperFactory(val module: AndroidModule,
                           val context: Provider<Context>) : Factory<ContextHolder> {

    override fun get(): ContextHolder {
        val appContext: Context = context.get()
        return ContextHolder(appContext)!!
    }
}
