package app.events

/** Values published under a key on the event bus. */
class ValuesEvent(@JvmField val key: String, @JvmField val values: IntArray)
