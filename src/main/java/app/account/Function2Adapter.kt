package app.account

class Function2Adapter(private val function : (Any?, Any?) -> Any?) : iq.b_2<Any?, Any?, Pair<*, *>>, iq.c_2<Any?, Any?> {
    override fun d(t1: Any?, t2: Any?): Pair<*, *> {
        // Throws ClassCastException if the function does not return a Pair.
        return function(t1, t2) as Pair<*, *>
    }

    override fun h(p1: Any?, p2: Any?) {
        function(p1, p2)
    }
}
