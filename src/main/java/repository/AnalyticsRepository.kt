package repository

import android.database.Cursor

/** Analytics messages kept until they are sent, grouped by the tag of their sender. */
interface AnalyticsRepository {
    fun getAllMessages(tag: String): Cursor?
    fun deleteAllMessage(tag: String)
    fun insertMessage(tag: String, message: String)
}
