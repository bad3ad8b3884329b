package app.events

/** The billing state changed (a purchase went through or was restored); screens reload prices. */
class BillingStateEvent
