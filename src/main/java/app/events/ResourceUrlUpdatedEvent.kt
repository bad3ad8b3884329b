/*
 * Event data holding a service name; events with the same name compare and hash equal.
 */
package app.events

data class ResourceUrlUpdatedEvent(val serviceName: String)
