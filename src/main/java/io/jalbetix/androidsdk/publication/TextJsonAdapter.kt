/*
 * Reads and writes Text as a JSON object with nullable string fields before, after and highlight,
 * all through one shared string adapter. fromJson records in a bit mask which keys appeared. When
 * all three did, it calls the constructor directly; otherwise it calls Kotlin's default-arguments
 * constructor through reflection, cached in constructorRef, so missing fields take their declared
 * defaults. toJson writes the three names in a fixed order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Text>() {

    /**
     * Index order here must match the when branches in fromJson: before is 0, after 1, highlight
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("before", "after", "highlight")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "before"
    )

    @Volatile
    private var constructorRef: Constructor<Text>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Text").append(')')
    }

    override fun fromJson(reader: JsonReader): Text {
        var before: String? = null
        var after: String? = null
        var highlight: String? = null
        // Starts with every bit set; bit n is cleared once the property with index n is read, even
        // when its JSON value is null, so an explicit null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    before = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    after = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    highlight = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was present, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return Text(before, after, highlight)
        }
        // Example: if only before is present, mask0 stays at 0xFFFFFFFE, so bits 1 and 2 make the
        // constructor use the defaults of after and highlight; the trailing null fills the marker
        // parameter.
        val localConstructor: Constructor<Text> = (constructorRef
            ?: Text::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            })
        return localConstructor.newInstance(
            before, after, highlight, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: Text?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("before")
        this.nullableStringAdapter.toJson(writer, value.before)
        writer.name("after")
        this.nullableStringAdapter.toJson(writer, value.after)
        writer.name("highlight")
        this.nullableStringAdapter.toJson(writer, value.highlight)
        writer.endObject()
    }
}
