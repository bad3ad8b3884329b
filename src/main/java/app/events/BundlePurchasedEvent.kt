package app.events

// carries no state: every instance equals every other and the status always reads null
class BundlePurchasedEvent {

    /**
     * Equal to any other BundlePurchasedEvent instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is BundlePurchasedEvent
    }

    override fun hashCode(): Int {
        // Throws on every call, so instances can't go in hash-based sets or map keys.
        throw NullPointerException()
    }

    override fun toString(): String {
        return "BundlePurchasedEvent(status=null)"
    }
}
