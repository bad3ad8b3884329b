/*
 * Converts Message to and from JSON, with type and path required and id, value and argumentList
 * optional. fromJson reads keys in any order, skips unknown ones and tracks in mask0 which
 * optional keys appeared; type and path are checked only after the object ends. With every
 * optional key present it calls the constructor directly. Otherwise it goes through Kotlin's
 * default-arguments constructor, looked up once and cached in constructorRef. toJson writes all
 * five names in a fixed order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import protocol.MessageType

class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {

    /**
     * Positions here are the indices selectName returns, matching the branches and mask bits in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "path", "value", "argumentList")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * List<String> needs a parameterized type because the class literal alone loses the element
     * type.
     */
    private val listStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "path"
    )
    private val wireValueAdapter: JsonAdapter<WireValue?> = moshi.adapter(WireValue::class.java, emptySet(), "value")
    private val listWireValueAdapter: JsonAdapter<List<WireValue>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, WireValue::class.java),
        emptySet(),
        "argumentList"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Message)"

    @Volatile
    private var constructorRef: Constructor<Message>? = null

    override fun fromJson(reader: JsonReader): Message {
        var id: String? = null
        var type: MessageType? = null
        var path: List<String>? = null
        var value: WireValue? = null
        var argumentList: List<WireValue>? = null
        // Only bits 0, 3 and 4 are ever cleared, for id, value and argumentList; bits 1 and 2 stay
        // set because type and path have no defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                // A JSON null for type or path fails immediately, unlike the optional fields,
                // whose null is kept.
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> path = listStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                3 -> {
                    value = wireValueAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    argumentList = listWireValueAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All properties with defaults were present, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFE6.toInt()) {
            return Message(
                id = id,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                path = path ?: throw Util.missingProperty("path", "path", reader),
                value = value,
                argumentList = argumentList
            )
        }

        // Example: JSON with only type, path and id gives mask0 = 0xFFFFFFFE, so bits 3 and 4 tell
        // the constructor to default value and argumentList, which both default to null.
        val localConstructor = constructorRef ?: Message::class.java.getDeclaredConstructor(
            String::class.java,
            MessageType::class.java,
            List::class.java,
            WireValue::class.java,
            List::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // type and path are checked here as arguments, so a missing one throws before the
        // constructor runs.
        return localConstructor.newInstance(
            id,
            type ?: throw Util.missingProperty("type", "type", reader),
            path ?: throw Util.missingProperty("path", "path", reader),
            value,
            argumentList,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Message?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("path")
        listStringAdapter.toJson(writer, value_.path)
        writer.name("value")
        wireValueAdapter.toJson(writer, value_.value)
        writer.name("argumentList")
        listWireValueAdapter.toJson(writer, value_.argumentList)
        writer.endObject()
    }
}
