package app.subscription3

/**
 * Represent an auto delivery subscription.
 */
data class AutoDeliverySubscription(
    val id: Long,
    val serviceName: String,
    val cid: String,
    val title: String,
    val country: String,
    val language: String,
)
