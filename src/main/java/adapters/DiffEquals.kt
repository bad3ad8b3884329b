package adapters

/** A model that decides itself whether another one shows the same content (for list diffs). */
interface DiffEquals {
    fun accepts(other: Any?): Boolean
}
