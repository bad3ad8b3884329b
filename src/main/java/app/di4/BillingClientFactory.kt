package app.di4

import android.content.Context
import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Configures the builder for pending purchases before handing it to BillingManager, which sets
 * the purchases listener.
 */
class BillingClientFactory(val module: EmptyModule2,
                           val context: Provider<Context>) : Factory<BillingManager> {

    override fun get(): BillingManager {
        val appContext: Context = context.get()
        return BillingManager(BillingClient.newBuilder(appContext).enablePendingPurchases())
    }
}
