/*
 * Reads and writes WireValue objects as JSON objects with keys id, type, value and name, handing
 * each field to a Moshi adapter obtained once in the constructor. fromJson matches keys by their
 * position in a fixed options list and records in a bit mask which of id and name appeared. It
 * then builds the object through the plain constructor, or through a reflectively found defaults
 * constructor that is cached for later calls. toJson writes all four keys in a fixed order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import wire.WireValueType

class WireValueJsonAdapter(moshi: Moshi) : JsonAdapter<WireValue>() {
    /**
     * Cached defaults constructor; volatile so a lookup made on one thread is seen by others, and
     * a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WireValue>? = null

    /**
     * Positions here are the indices selectName returns below: 0 id, 1 type, 2 value, 3 name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "value", "name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val typeAdapter: JsonAdapter<WireValueType> = moshi.adapter(WireValueType::class.java, emptySet(), "type")
    private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "value")
    
    override fun fromJson(reader: JsonReader): WireValue {
        reader.beginObject()
        // Cleared bits mark the defaulted parameters that were present in the JSON
        var mask = -1
        var id: String? = null
        var type: WireValueType? = null
        var value: Any? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // An explicit JSON null for type fails here; a missing type key fails later
                    // with missingProperty.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                // value has no mask bit, so an absent key is passed on as null.
                2 -> value = valueAdapter.fromJson(reader)
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 0 for id and bit 3 for name turns -1 into -10, so this path runs only when
        // both keys were read.
        if (mask == -10) {
            return WireValue(
                    id,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    value,
                    name
            )
        }
        // id or name missing: the synthetic constructor applies their default values
        val localConstructor: Constructor<WireValue> = this.constructorRef
                ?: WireValue::class.java.getDeclaredConstructor(
                        String::class.java,
                        WireValueType::class.java,
                        Any::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The mask tells the defaults constructor which parameters to replace with their declared
        // defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
                id,
                type ?: throw Util.missingProperty("type", "type", reader),
                value,
                name,
                mask,
                null
        )
    }
    
    override fun toJson(writer: JsonWriter, value: WireValue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
    
    override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(").append("WireValue").append(')') }
}
