package app.events

/** Posted on the event bus when the user's collections change; open collection dialogs refresh. */
class CollectionEvent
