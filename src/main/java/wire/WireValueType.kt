package wire

/**
 * The type of a value on the web relay's wire, sent as its number. The tree names none of its
 * constants, so none are listed: an unknown number fails to read.
 */
enum class WireValueType(val value: Int)
