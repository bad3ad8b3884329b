package app.factory2

import dagger.internal.Factory

/** Builds a new, empty SubscriptionsCacheDataSource on each get. */
class SubscriptionsCacheDataSourceFactory : Factory<SubscriptionsCacheDataSource> {
    override fun get() = SubscriptionsCacheDataSource()

    object InstanceHolder {
        @JvmField
        val INSTANCE = SubscriptionsCacheDataSourceFactory()
    }
}
