package app.events

/**
 * Data class: two events with the same service name are equal.
 */
data class ResourceUrlUpdated(val serviceName: String)
