/*
 * Maps SelectionInfo to and from a five-key JSON object, passing each value to adapters resolved
 * once from Moshi when this adapter is built. fromJson accepts keys in any order, skips unknown
 * ones, and requires all five with non-null values. toJson writes them in the order content,
 * rects, start, end, highlights. A single Locator adapter serves both start and end.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.jalbetix.androidsdk.publication.Locator

class SelectionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SelectionInfo>() {
  /**
   * The position of each name is the number selectName returns, so this list must stay aligned
   * with the when branches 0 to 4 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "rects", "start",
      "end", "highlights")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "content")

  private val listOfRectAdapter: JsonAdapter<List<Rect>> =
      moshi.adapter<List<Rect>>(Types.newParameterizedType(List::class.java, Rect::class.java),
      emptySet(), "rects")

  private val locatorAdapter: JsonAdapter<Locator> = moshi.adapter<Locator>(Locator::class.java,
      emptySet(), "start")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "highlights")

  override fun fromJson(reader: JsonReader): SelectionInfo {
    var content: String? = null
    var rects: List<Rect>? = null
    var start: Locator? = null
    var end: Locator? = null
    var highlights: List<String>? = null
    reader.beginObject()
    // If a key repeats, the later value replaces the earlier one, since each branch simply
    // reassigns its local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> rects = listOfRectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rects",
            "rects", reader)
        2 -> start = locatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        3 -> end = locatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end",
            reader)
        4 -> highlights = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highlights",
            "highlights", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in constructor argument order, so if both content and rects are
    // absent the error names content.
    return SelectionInfo(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        rects = rects ?: throw Util.missingProperty("rects", "rects", reader),
        start = start ?: throw Util.missingProperty("start", "start", reader),
        end = end ?: throw Util.missingProperty("end", "end", reader),
        highlights = highlights ?: throw Util.missingProperty("highlights", "highlights", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelectionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("rects")
    listOfRectAdapter.toJson(writer, value_.rects)
    writer.name("start")
    locatorAdapter.toJson(writer, value_.start)
    writer.name("end")
    locatorAdapter.toJson(writer, value_.end)
    writer.name("highlights")
    listOfStringAdapter.toJson(writer, value_.highlights)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SelectionInfo)"
}
