package callbacks

/** A callback handed two values. */
interface PairConsumer {
    fun accept(o: Any?, o1: Any?)
}
