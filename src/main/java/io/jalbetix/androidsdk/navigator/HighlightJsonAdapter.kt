/*
 * Converts Highlight to and from JSON objects using Moshi. The id goes through a String adapter
 * and the rects through a List-of-Rect adapter obtained from the same Moshi instance. Reading
 * collects each known key, skips unknown ones, and builds the Highlight only after the object
 * ends. Writing emits id and then rects.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HighlightJsonAdapter(moshi: Moshi) : JsonAdapter<Highlight>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "rects")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val listOfRectAdapter: JsonAdapter<List<Rect>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Rect::class.java),
      emptySet(), "rects")

  override fun toString(): String = "GeneratedJsonAdapter(Highlight)"

  override fun fromJson(reader: JsonReader): Highlight {
    var result0: String? = null
    var result1: List<Rect>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = stringAdapter.fromJson(reader)
          // An explicit JSON null fails immediately here. An absent key fails only after the
          // object is closed.
          if (result0 == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          result1 = listOfRectAdapter.fromJson(reader)
          if (result1 == null) {
            throw Util.unexpectedNull("rects", "rects", reader)
          }
        }
      }
    }
    reader.endObject()
    // Both fields are required, and missingProperty names any key that never appeared. If a key
    // repeats, the last value read is kept.
    return Highlight(
        id = result0 ?: throw Util.missingProperty("id", "id", reader),
        rects = result1 ?: throw Util.missingProperty("rects", "rects", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Highlight?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("rects")
    listOfRectAdapter.toJson(writer, value_.rects)
    writer.endObject()
  }
}
