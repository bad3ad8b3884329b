package app.subscription3

/**
 * Represent an auto delivery subscription.
 */
data class AutoDeliverySubscription(
    @JvmField val subscriptionId: Long,
    @JvmField val serviceName: String,
    @JvmField val cid: String,
    @JvmField val title: String,
    @JvmField val country: String,
    @JvmField val language: String,
)
