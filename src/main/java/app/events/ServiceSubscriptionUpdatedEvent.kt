package app.events

/** A service's subscription state was loaded anew. */
class ServiceSubscriptionUpdatedEvent
