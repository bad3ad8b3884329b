/*
 * Reads and writes Rect as a JSON object with double-valued keys x, y, width and height, all
 * through one Double adapter from the supplied Moshi. fromJson accepts the keys in any order,
 * skips unknown ones and constructs the Rect only once every key has been seen; toJson always
 * writes the four keys in that order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RectJsonAdapter(moshi: Moshi) : JsonAdapter<Rect>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("x", "y", "width", "height")

    /**
     * One adapter serves all four fields; an integer JSON number such as 3 reads as 3.0.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "x")

    override fun fromJson(reader: JsonReader): Rect {
        reader.beginObject()
        var xV: Double? = null
        var yV: Double? = null
        var widthV: Double? = null
        var heightV: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> xV = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> yV = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("y", "y", reader)
                2 -> widthV = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("width", "width", reader)
                3 -> heightV = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("height", "height", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Values go to the Rect constructor by position as x, y, width, height, so that order must
        // match its parameters.
        return Rect(
            xV ?: throw Util.missingProperty("x", "x", reader),
            yV ?: throw Util.missingProperty("y", "y", reader),
            widthV ?: throw Util.missingProperty("width", "width", reader),
            heightV ?: throw Util.missingProperty("height", "height", reader),
        )
    }

    /**
     * Throws on null rather than writing JSON null; use nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value: Rect?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x"); doubleAdapter.toJson(writer, value.x)
        writer.name("y"); doubleAdapter.toJson(writer, value.y)
        writer.name("width"); doubleAdapter.toJson(writer, value.width)
        writer.name("height"); doubleAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Rect)"
}
