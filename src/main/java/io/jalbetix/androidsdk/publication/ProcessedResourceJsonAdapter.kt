/*
 * Reads and writes ProcessedResource as a JSON object whose href string and textLength integer are
 * both required. Unknown keys are skipped, and a null or absent value for either field throws
 * instead of producing an object.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class ProcessedResourceJsonAdapter(moshi: Moshi) : JsonAdapter<ProcessedResource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("href", "textLength")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "href")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "textLength")

  /**
   * Both fields are kept as nullables so that a missing key can be detected after the loop. For
   * example, {"href":"a"} fails at construction because textLength is missing.
   */
  override fun fromJson(reader: JsonReader): ProcessedResource {
    var href: String? = null
    var textLength: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here. A key that never appears is caught only after
        // endObject.
        0 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href", "href", reader)
        1 -> textLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textLength",
            "textLength", reader)
        else -> {  }
      }
    }
    reader.endObject()
    return ProcessedResource(
        href = href ?: throw Util.missingProperty("href", "href", reader),
        textLength = textLength ?: throw Util.missingProperty("textLength", "textLength", reader)
    )
  }

  /**
   * Both keys are written in a fixed order: href first, then textLength.
   */
  override fun toJson(writer: JsonWriter, value_: ProcessedResource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("href")
    stringAdapter.toJson(writer, value_.href)
    writer.name("textLength")
    intAdapter.toJson(writer, value_.textLength)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("ProcessedResource").append(')') }
}
