package callbacks

/** A test of one value. */
interface Condition {
    fun test(o: Any?): Boolean
}
