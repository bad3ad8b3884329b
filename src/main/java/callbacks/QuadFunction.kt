package callbacks

/** A function of four values. */
interface QuadFunction {
    fun apply(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any?
}
