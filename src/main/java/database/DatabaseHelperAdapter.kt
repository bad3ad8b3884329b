package database

import android.database.sqlite.SQLiteDatabase
import app.account.DatabaseHelper

/** Opens the app's database for the analytics message store. */
class DatabaseHelperAdapter(val databaseHelper: DatabaseHelper) {
    val database: SQLiteDatabase?
        get() = databaseHelper.openDatabase()
}
