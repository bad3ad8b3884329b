package app.events

/** The server has processed a purchase. */
class PurchaseProcessedEvent
