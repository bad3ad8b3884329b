/*
 * Maps MessageType to its integer value and back; an integer matching no constant makes fromJson
 * throw NoSuchElementException.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import protocol.MessageType

internal class MessageTypeAdapter {
    @FromJson
    fun fromJson(value: Int): MessageType = MessageType.values().first { it.value == value }

    @ToJson
    fun toJson(messageType: MessageType): Int = messageType.value
}
