package app.events

/** The feed's content changed on the server; feed rows that show it may refresh. */
class FeedUpdateEvent
