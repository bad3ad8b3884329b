package util

object CollectionFilters {
    /** The items that are instances of the type, in order. */
    @JvmStatic
    fun <R> ofType(items: Iterable<*>, type: Class<R>): List<R> = items.filterIsInstance(type)
}
