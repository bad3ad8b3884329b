/*
 * An immutable pair of a session id and a timestamp, both required.
 */
package app.tracking

data class Session(
    val id: String,
    val timeStamp: Long,
)
