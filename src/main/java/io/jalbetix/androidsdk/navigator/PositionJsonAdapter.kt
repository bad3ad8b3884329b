/*
 * Reads and writes Position as a JSON object of four integers keyed y, height, x and width, using
 * a single Int adapter from the supplied Moshi for every value. fromJson gathers values in any key
 * order and builds the Position only after the object closes; toJson writes the keys in that fixed
 * order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("y", "height", "x", "width")

    /**
     * Shared by all four fields, since each is an Int.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "y")

    /**
     * Null input throws; wrap with nullSafe() to emit JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Position?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("y"); intAdapter.toJson(writer, value.y)
        writer.name("height"); intAdapter.toJson(writer, value.height)
        writer.name("x"); intAdapter.toJson(writer, value.x)
        writer.name("width"); intAdapter.toJson(writer, value.width)
        writer.endObject()
    }

    /**
     * For example {"x":1,"y":2,"width":3,"height":4,"z":9} gives Position(y=2, height=4, x=1,
     * width=3) with z skipped; leaving out width throws missingProperty, and "width":null throws
     * unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): Position {
        reader.beginObject()
        var yV: Int? = null
        var heightV: Int? = null
        var xV: Int? = null
        var widthV: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> yV = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("y", "y", reader)
                1 -> heightV = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("height", "height", reader)
                2 -> xV = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("x", "x", reader)
                3 -> widthV = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("width", "width", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return Position(
            yV ?: throw Util.missingProperty("y", "y", reader),
            heightV ?: throw Util.missingProperty("height", "height", reader),
            xV ?: throw Util.missingProperty("x", "x", reader),
            widthV ?: throw Util.missingProperty("width", "width", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(Position)"
}
