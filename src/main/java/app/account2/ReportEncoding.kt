package app.account2

import com.google.gson.Gson
import java.io.IOException
import java.io.OutputStream
import reports.Report

/** How reports are written out: as UTF-8 JSON of their fields. */
object ReportEncoding {
    @JvmField
    val encoder = Encoder()

    class Encoder {
        private val gson = Gson()

        @Throws(IOException::class)
        fun encode(report: Report, out: OutputStream) {
            val writer = out.writer(Charsets.UTF_8)
            writer.write(gson.toJson(report))
            writer.flush()
        }
    }
}
