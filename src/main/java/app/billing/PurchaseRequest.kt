package app.billing

/** A store purchase waiting to be sent with the next order: its sku, purchase token and user id. */
data class PurchaseRequest(val sku: String?, val token: String?, val userId: String?)
