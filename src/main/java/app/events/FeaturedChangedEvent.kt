package app.events

/** Posted when the featured titles change. */
class FeaturedChangedEvent
