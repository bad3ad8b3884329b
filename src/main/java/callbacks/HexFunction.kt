package callbacks

/** A function of six values. */
interface HexFunction {
    fun apply(o: Any?, o1: Any?, o2: Any?, o3: Any?, o4: Any?, o5: Any?): Any?
}
