/*
 * Converts Dates to and from JSON strings using one SimpleDateFormat built from the given pattern
 * and the default locale. On reads, a JSON null gives null, and any read or parse error is logged
 * and also gives null.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GsonCustomDateAdapter(dateFormatTemplate: String) : TypeAdapter<Date?>() {

    /**
     * SimpleDateFormat is not thread-safe, so every parse and format call locks on this shared
     * instance.
     */
    val dateFormat =
        SimpleDateFormat(dateFormatTemplate, Locale.getDefault())

    override fun read(reader: JsonReader?): Date? {
        var date: Date? = null
        try {
            if (reader?.peek() == JsonToken.NULL) {
                reader?.nextNull()
                return null
            }
            val dateAsString = reader?.nextString()
            if (dateAsString != null) {
                date = synchronized(dateFormat) { dateFormat.parse(dateAsString) }
            }
        } catch (e: Exception) {
            // Every exception is caught here. A value in the wrong format therefore becomes a null
            // date instead of failing the whole Gson parse.
            Timber.e(e)
        }
        return date
    }

    override fun write(out: JsonWriter?, date: Date?) {
        // A null date writes a JSON null.
        if (date != null) {
            out?.value(synchronized(dateFormat) { dateFormat.format(date) })
        } else {
            out?.nullValue()
        }
    }
}
