package app.catalog.ui

class FunctionConsumer(
    private val function: (
        first: Any?,
        second: Any?
    ) -> Unit
) : iq.b_2 {

    /**
     * Forwards both arguments unchanged to the wrapped function.
     */
    override fun h(
        first: Any?,
        second: Any?
    ) {
        function.invoke(
            first,
            second
        )
    }
}
