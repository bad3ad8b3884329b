package app.events

/** The server has processed a purchase: a bundle bought on the payment screen, which the bundle manager re-reads. */
typealias PurchaseProcessedEvent = BundlePurchasedEvent
