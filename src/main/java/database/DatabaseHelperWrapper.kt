package database

import android.content.ContentValues
import android.database.Cursor
import repository.AnalyticsRepository

/** Keeps analytics messages in the table analytics_messages of the app's database. */
class DatabaseHelperWrapper(private val adapter: DatabaseHelperAdapter) : AnalyticsRepository {

    private fun db() = adapter.database?.also {
        it.execSQL("CREATE TABLE IF NOT EXISTS analytics_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, payload TEXT)")
    }

    /** The messages of the tag, oldest first, in the column "payload". */
    override fun getAllMessages(tag: String): Cursor? =
        db()?.query("analytics_messages", arrayOf("id", "payload"), "tag=?", arrayOf(tag), null, null, "id")

    override fun deleteAllMessage(tag: String) {
        db()?.delete("analytics_messages", "tag=?", arrayOf(tag))
    }

    override fun insertMessage(tag: String, message: String) {
        db()?.insert("analytics_messages", null, ContentValues().apply {
            put("tag", tag)
            put("payload", message)
        })
    }
}
