package app.events

/** Asks the screens that show catalog content to load it again. */
class RefreshEvent
