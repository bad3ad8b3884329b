package events

/** An app-wide event on the bus, named by what happened. */
class ApplicationEvent(val name: String)
