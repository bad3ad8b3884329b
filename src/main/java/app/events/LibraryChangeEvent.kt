package app.events

/** The user's library changed (an issue or bundle was added or removed). */
class LibraryChangeEvent
