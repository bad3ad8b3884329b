/*
 * Adapts a two-argument numeric function into a Comparator, truncating its result with toInt.
 */
package app.catalog6

class FunctionComparator(val function: (Any?, Any?) -> Number) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return function(first, second).toInt()
    }
}
