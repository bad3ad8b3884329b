package events

/** Turns one value into the payload that is sent for it. */
interface PayloadTransformer {
    fun apply(o: Any?): Any?
}
