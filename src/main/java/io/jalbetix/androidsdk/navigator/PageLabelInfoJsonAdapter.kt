/*
 * Converts PageLabelInfo to and from a five-key JSON object, handing each value to an adapter
 * taken from the given Moshi instance. The nested position object goes through whatever adapter
 * that instance returns for Position, so that adapter's rules apply inside it. Reading accepts
 * keys in any order and ignores unknown ones, while writing always emits them in the order of the
 * options list.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageLabelInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PageLabelInfo>() {

    /**
     * The order of these names fixes the indices matched in fromJson's when branches; reordering
     * them without the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "location", "label", "spineItemIndex", "position")

    private val pageLabelLocationTypeAdapter: JsonAdapter<PageLabelLocationType> =
        moshi.adapter(PageLabelLocationType::class.java, emptySet(), "type")

    /**
     * One String adapter serves both location and label.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "location")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "spineItemIndex")

    private val positionAdapter: JsonAdapter<Position> =
        moshi.adapter(Position::class.java, emptySet(), "position")

    /**
     * A null value throws instead of writing JSON null; callers wanting null output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PageLabelInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type"); pageLabelLocationTypeAdapter.toJson(writer, value.type)
        writer.name("location"); stringAdapter.toJson(writer, value.location)
        writer.name("label"); stringAdapter.toJson(writer, value.label)
        writer.name("spineItemIndex"); intAdapter.toJson(writer, value.spineItemIndex)
        writer.name("position"); positionAdapter.toJson(writer, value.position)
        writer.endObject()
    }

    /**
     * Each key's value is held in a nullable local, and a repeated key overwrites the earlier
     * value. A JSON null for a known key fails at once through unexpectedNull, while an absent key
     * fails only after the whole object is read, through missingProperty.
     */
    override fun fromJson(reader: JsonReader): PageLabelInfo {
        reader.beginObject()
        var typeV: PageLabelLocationType? = null
        var locationV: String? = null
        var labelV: String? = null
        var spineIdxV: Int? = null
        var posV: Position? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key, whose name
            // and value are then both skipped.
            when (reader.selectName(options)) {
                0 -> typeV = pageLabelLocationTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> locationV = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("location", "location", reader)
                2 -> labelV = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                3 -> spineIdxV = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("spineItemIndex", "spineItemIndex", reader)
                4 -> posV = positionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("position", "position", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return PageLabelInfo(
            typeV ?: throw Util.missingProperty("type", "type", reader),
            locationV ?: throw Util.missingProperty("location", "location", reader),
            labelV ?: throw Util.missingProperty("label", "label", reader),
            spineIdxV ?: throw Util.missingProperty("spineItemIndex", "spineItemIndex", reader),
            posV ?: throw Util.missingProperty("position", "position", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(PageLabelInfo)"
}
