/*
 * Adapts a two-argument function that returns an Int into a java.util.Comparator, passing both
 * arguments through in order.
 */
package app.catalog.ui

import java.util.Comparator

internal class FunctionComparator<T>(
        private val function: Function2<T, T, Int>,
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = function.invoke(o1, o2)
}
