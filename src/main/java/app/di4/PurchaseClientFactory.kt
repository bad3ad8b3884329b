/*
 * Builds a new NotificationPermission from the Context supplied by the provider each time get()
 * runs; nothing is cached in this factory.
 */
package app.di4

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider
import notifications.NotificationPermission
import platform.AndroidModule

class PurchaseClientFactory(val module: AndroidModule,
                            val context: Provider<Context>) : Factory<NotificationPermission> {

    override fun get(): NotificationPermission {
        val appContext: Context = context.get()
        return NotificationPermission(appContext)!!
    }
}
