package app.di4

import android.content.Context
import app.billing.BillingManager
import billingclient.PurchaseClient
import dagger.internal.Factory
import javax.inject.Provider
import app.fragment.listeners.AuthStyleableCallback

/**
 * Configures the builder with its callback before handing it to BillingManager.
 */
class BillingClientFactory(val module: EmptyModule2,
                           val context: Provider<Context>) : Factory<BillingManager> {

    override fun get(): BillingManager {
        val appContext: Context = context.get()
        return BillingManager(PurchaseClient.Builder(appContext).apply {
            callback = AuthStyleableCallback()
        })!!
    }
}
