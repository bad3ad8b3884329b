package json

import android.util.JsonReader
import android.util.JsonToken

/** Reads values from an android.util.JsonReader stream. */
object JsonDecoders {
    /** Reads one value from the stream. */
    interface Decoder {
        fun read(reader: JsonReader): Any?
    }

    /**
     * The next value as plain objects: a Map for an object, a List for an array, else a String,
     * Double, Boolean or null.
     */
    @JvmStatic
    fun readValue(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) map[reader.nextName()] = readValue(reader)
            reader.endObject()
            map
        }
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) list.add(readValue(reader))
            reader.endArray()
            list
        }
        JsonToken.STRING -> reader.nextString()
        JsonToken.NUMBER -> reader.nextDouble()
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> {
            reader.skipValue()
            null
        }
    }
}
