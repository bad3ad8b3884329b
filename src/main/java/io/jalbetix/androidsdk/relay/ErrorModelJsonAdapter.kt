/*
 * Converts ErrorModel to and from a JSON object whose isError, message and stack fields must all
 * be present and non-null. fromJson collects each field into a local, skipping unknown keys, and
 * builds the model only after the object closes; toJson writes all three in a fixed order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorModelJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isError", "message", "stack")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(kotlin.Boolean::class.java, emptySet(), "isError")
    /**
     * Used for both message and stack; a JSON null comes back as null and is turned into an error
     * at each call site.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(kotlin.String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): ErrorModel {
        var isError: Boolean? = null
        var message: String? = null
        var stack: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a field throws at once through unexpectedNull; a repeated
                    // key simply overwrites the earlier value.
                    isError = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isError",
                        "isError",
                        reader
                    )
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message",
                        "message",
                        reader
                    )
                }
                2 -> {
                    stack = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stack",
                        "stack",
                        reader
                    )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A field absent from the object is still null here and throws through missingProperty;
        // for example, {"isError":true,"message":"x"} fails on stack.
        return ErrorModel(
            isError = isError ?: throw Util.missingProperty("isError", "isError", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            stack = stack ?: throw Util.missingProperty("stack", "stack", reader)
        )
    }

    /**
     * value_ must be non-null; wrapping the adapter with nullSafe() lets callers pass null.
     */
    override fun toJson(writer: JsonWriter, value_: ErrorModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("isError")
        booleanAdapter.toJson(writer, value_.isError)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("stack")
        stringAdapter.toJson(writer, value_.stack)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ErrorModel)"
}
