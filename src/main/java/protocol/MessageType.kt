package protocol

/**
 * The kind of a web relay message, sent as its number. The tree names none of its constants, so
 * none are listed: an unknown number fails to read.
 */
enum class MessageType(val value: Int)
