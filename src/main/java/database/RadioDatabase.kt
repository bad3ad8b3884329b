package database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.di4.AppContainer
import model.Issue

/**
 * The stored radio reading positions: one newspaper_radio row per service and issue with the
 * current section and article and the opened articles.
 */
object RadioDatabase {
    private const val CREATE =
        "CREATE TABLE IF NOT EXISTS newspaper_radio (service_id INTEGER, issue_id TEXT, " +
            "current_article INTEGER, current_section INTEGER, opened_articles TEXT)"

    /** The table is made on first use, so the readers and writers of radio rows find it. */
    @JvmStatic
    fun database(): SQLiteDatabase? =
        AppContainer.peekInstance().databaseHelper.writableDatabase?.also { it.execSQL(CREATE) }

    @JvmStatic
    fun queryReadingState(serviceId: Long, issue: Issue): Cursor? =
        database()?.query(
            "newspaper_radio", null, "SERVICE_ID=? AND ISSUE_ID=?",
            arrayOf(serviceId.toString(), issue.issueId.orEmpty()), null, null, null
        )

    @JvmStatic
    fun queryIssueCursor(serviceId: Long, issue: Issue): Cursor? = queryReadingState(serviceId, issue)
}
