package callbacks

/** A function of three values. */
interface TriFunction {
    fun apply(o: Any?, o1: Any?, o2: Any?): Any?
}
