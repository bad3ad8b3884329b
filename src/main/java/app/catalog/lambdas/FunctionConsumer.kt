package app.catalog.lambdas

class FunctionConsumer(val function: (Any?) -> Any?, val index: Int) : iq.i_2<Any?, Any?>, iq.e_2<Any?> {

    /**
     * Index 0 casts the result to a stream type, any other index to a list; a wrong type throws
     * ClassCastException.
     */
    override fun apply(data: Any?): Any? {
        return when (index) {
            0 -> function(data) as fq.z_2<*>
            else -> function(data) as List<*>
        }
    }

    /**
     * The result of the function is discarded.
     */
    override fun accept(t: Any?) {
        function(t)
    }

}
