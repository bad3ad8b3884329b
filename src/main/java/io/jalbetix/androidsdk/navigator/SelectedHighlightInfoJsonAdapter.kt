/*
 * Converts SelectedHighlightInfo to and from a JSON object with the keys touchPoint and
 * highlights. Each value is handed to an adapter that is fetched once from the Moshi instance at
 * construction. Reading collects the fields into nullable locals in any key order and builds the
 * object only after the closing brace. Writing emits both keys in a fixed order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SelectedHighlightInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SelectedHighlightInfo>() {
  /**
   * Indexes 0 and 1 here must match the when branches in fromJson, so reordering the names without
   * the branches would swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("touchPoint", "highlights")

  private val rectAdapter: JsonAdapter<Rect> = moshi.adapter<Rect>(Rect::class.java, emptySet(),
      "touchPoint")

  private val listOfHighlightAdapter: JsonAdapter<List<Highlight>> =
      moshi.adapter<List<Highlight>>(Types.newParameterizedType(List::class.java,
      Highlight::class.java), emptySet(), "highlights")

  override fun fromJson(reader: JsonReader): SelectedHighlightInfo {
    var rect: Rect? = null
    var list: List<Highlight>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key holding a JSON null fails at once, unlike an absent key, which fails only
        // after the whole object has been read.
        0 -> rect = rectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("touchPoint",
            "touchPoint", reader)
        1 -> list = listOfHighlightAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highlights",
            "highlights", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SelectedHighlightInfo(
        touchPoint = rect ?: throw Util.missingProperty("touchPoint", "touchPoint", reader),
        highlights = list ?: throw Util.missingProperty("highlights", "highlights", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelectedHighlightInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("touchPoint")
    rectAdapter.toJson(writer, value_.touchPoint)
    writer.name("highlights")
    listOfHighlightAdapter.toJson(writer, value_.highlights)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SelectedHighlightInfo)"
}
