package app.bundles

/**
 * The status of a user's bundle product, named by the server's status-name attribute: active,
 * suspended (e.g. a payment is due), cancelled or expired; an unknown name fails valueOf.
 */
enum class StatusType { Active, Suspended, Cancelled, Expired }
