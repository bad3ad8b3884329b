package app.util

/** A library sync with the services has started. */
class SyncStartedEvent
