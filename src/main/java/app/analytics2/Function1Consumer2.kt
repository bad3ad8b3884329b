/*
 * Adapts a Kotlin function that takes one nullable argument into a Consumer3, forwarding each
 * accepted value to that function once.
 */
package app.analytics2

import functions.Consumer3

class Function1Consumer2(val function: (Any?) -> Unit, val kind: Int) : Consumer3<Any> {
    override fun accept(value: Any) {
        // Every branch, including the else branch for kind values outside 0 to 6, makes the same
        // single call, so kind does not change what accept does.
        when (kind) {
            0 -> {
                function.invoke(value)
                return
            }

            1 -> {
                function.invoke(value)
                return
            }

            2 -> {
                function.invoke(value)
                return
            }

            3 -> {
                function.invoke(value)
                return
            }

            4 -> {
                function.invoke(value)
                return
            }

            5 -> {
                function.invoke(value)
                return
            }

            6 -> {
                function.invoke(value)
                return
            }

            else -> {
                function.invoke(value)
                return
            }
        }
    }
}
