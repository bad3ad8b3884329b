/*
 * Converts Presentation values to and from JSON objects, handing each field to a nullable Moshi
 * adapter created once at construction. Reading matches keys against a fixed option table, skips
 * unknown keys and leaves every absent field null, so a partial or empty object still yields a
 * Presentation. Writing emits the seven fields in one fixed order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PresentationJsonAdapter(moshi: Moshi) : JsonAdapter<Presentation>() {
  /**
   * Each name's position in this table is the index that selectName returns, and the branches in
   * fromJson depend on it, so reordering names here means reordering those branches too.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("clippedval", "continuous", "fit", "orientation", "overflow", "spread",
      "layout")

  /**
   * One adapter serves both boolean fields, clippedval and continuous. The boxed Boolean type lets
   * it hold null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "clippedval")

  private val nullableFitAdapter: JsonAdapter<Fit?> = moshi.adapter(Fit::class.java, emptySet(),
      "fit")

  private val nullableOrientationAdapter: JsonAdapter<Orientation?> =
      moshi.adapter(Orientation::class.java, emptySet(), "orientation")

  private val nullableOverflowAdapter: JsonAdapter<Overflow?> =
      moshi.adapter(Overflow::class.java, emptySet(), "overflow")

  private val nullableSpreadAdapter: JsonAdapter<Spread?> = moshi.adapter(Spread::class.java,
      emptySet(), "spread")

  private val nullableLayoutAdapter: JsonAdapter<Layout?> = moshi.adapter(Layout::class.java,
      emptySet(), "layout")

  /**
   * A repeated key keeps its last value. For example, {"fit":…,"extra":1} sets only fit, skips
   * extra, and leaves the other six fields null.
   */
  override fun fromJson(reader: JsonReader): Presentation {
    var clippedval: Boolean? = null
    var continuous: Boolean? = null
    var fit: Fit? = null
    var orientation: Orientation? = null
    var overflow: Overflow? = null
    var spread: Spread? = null
    var layout: Layout? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unmatched key, the name and then its whole value must both be consumed so that
          // the reader lands on the next key or the object's end.
          reader.skipName()
          reader.skipValue()
        }
        0 -> clippedval = nullableBooleanAdapter.fromJson(reader)
        1 -> continuous = nullableBooleanAdapter.fromJson(reader)
        2 -> fit = nullableFitAdapter.fromJson(reader)
        3 -> orientation = nullableOrientationAdapter.fromJson(reader)
        4 -> overflow = nullableOverflowAdapter.fromJson(reader)
        5 -> spread = nullableSpreadAdapter.fromJson(reader)
        6 -> layout = nullableLayoutAdapter.fromJson(reader)
        else -> {  }
      }
    }
    // This runs only after hasNext reports no more members, which closes the object opened above.
    reader.endObject()
    return Presentation(
        clippedval = clippedval,
        continuous = continuous,
        fit = fit,
        orientation = orientation,
        overflow = overflow,
        spread = spread,
        layout = layout
    )
  }

  override fun toJson(writer: JsonWriter, value_: Presentation?) {
    // Null is refused instead of written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clippedval")
    nullableBooleanAdapter.toJson(writer, value_.clippedval)
    writer.name("continuous")
    nullableBooleanAdapter.toJson(writer, value_.continuous)
    writer.name("fit")
    nullableFitAdapter.toJson(writer, value_.fit)
    writer.name("orientation")
    nullableOrientationAdapter.toJson(writer, value_.orientation)
    writer.name("overflow")
    nullableOverflowAdapter.toJson(writer, value_.overflow)
    writer.name("spread")
    nullableSpreadAdapter.toJson(writer, value_.spread)
    writer.name("layout")
    nullableLayoutAdapter.toJson(writer, value_.layout)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("Presentation").append(')') }
}
