package app.books3

class Function2Callback<P1, P2>(
    private val callback: (P1, P2) -> Unit,
    private val mode: Int
) : iq.b_2<P1, P2> {
    /**
     * Both branches invoke the callback the same way, so mode has no effect on behaviour.
     */
    override fun h(p1: P1, p2: P2) {
        when (mode) {
            0 -> callback(p1, p2)
            else -> callback(p1, p2)
        }
    }
}
