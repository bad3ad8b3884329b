package accounts

import iq.b_2
import iq.c_2

/**
 * Serves both interfaces with one two-argument function; d requires the function to return a Pair
 * or the cast throws.
 */
class BiFunctionAdapter(val function: (Any?, Any?) -> Any?) : b_2, c_2 {
    override fun d(first: Any, second: Any): Pair<*, *> = function(first, second) as Pair<*, *>

    override fun h(first: Any?, second: Any?) {
        function(first, second)
    }
}
