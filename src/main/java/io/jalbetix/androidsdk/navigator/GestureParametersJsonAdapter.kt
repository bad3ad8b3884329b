/*
 * Converts GestureParameters to and from JSON objects with Moshi. Reading matches keys against a
 * fixed option list and skips unknown keys. It records in a bit mask which of the two fields
 * appeared, and that mask decides between the plain constructor and the defaults-aware one.
 * Writing emits both fields in declaration order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GestureParametersJsonAdapter(moshi: Moshi) : JsonAdapter<GestureParameters>() {
  private val options: JsonReader.Options = JsonReader.Options.of("swipeVelocityThreshold",
      "panPageTurnThreshold")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(),
      "swipeVelocityThreshold")

  @Volatile
  private var constructorRef: Constructor<GestureParameters>? = null

  override fun toString(): String = "GeneratedJsonAdapter(GestureParameters)"

  override fun fromJson(reader: JsonReader): GestureParameters {
    var result0: Double? = null
    var result1: Double? = null
    // Starts with every bit set. Bit 0 or bit 1 is cleared when the first or second field is read,
    // even if its value is a JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // With both bits cleared the mask is 0xfffffffc, so every field was seen. If only
    // swipeVelocityThreshold arrived, mask0 is 0xfffffffe, and the set bit 1 makes
    // panPageTurnThreshold take its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      GestureParameters(
          swipeVelocityThreshold = result0,
          panPageTurnThreshold = result1
      )
    } else {
      // The synthetic constructor takes the mask plus a marker argument. It is looked up by
      // reflection on first need and then reused from constructorRef.
      val localConstructor: Constructor<GestureParameters> = this.constructorRef ?:
          GestureParameters::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          result0,
          result1,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GestureParameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("swipeVelocityThreshold")
    nullableDoubleAdapter.toJson(writer, value_.swipeVelocityThreshold)
    writer.name("panPageTurnThreshold")
    nullableDoubleAdapter.toJson(writer, value_.panPageTurnThreshold)
    writer.endObject()
  }
}
