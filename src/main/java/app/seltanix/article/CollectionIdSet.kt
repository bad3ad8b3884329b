package app.seltanix.article

import java.util.HashSet

/**
 * Set holding a single value.
 */
class CollectionIdSet(i: Int) : HashSet<Int?>() {
    /**
     * Holds just the given value.
     */
    init {
        add(i)
    }
}
