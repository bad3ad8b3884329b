package util

/**
 * Filters of mixed lists, kept in their original order.
 */
object CollectionFilters {
    @JvmStatic
    fun <T> ofType(items: List<*>, type: Class<T>): List<T> = items.filterIsInstance(type)
}
