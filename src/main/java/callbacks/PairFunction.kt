package callbacks

/** A function of two values. */
interface PairFunction {
    fun apply(o: Any?, o1: Any?): Any?
}
