package pg

import app.di4.AppContainer
import logging.Logger

/** Drops the reading statistics kept for an issue once the issue leaves the library. */
object ProgressCleaner {
    @JvmStatic
    fun clear(issueId: String?) {
        val db = AppContainer.peekInstance().databaseHelper.openDatabase() ?: return
        try {
            db.delete("my_library_stats", "issue_id=?", arrayOf(issueId))
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
