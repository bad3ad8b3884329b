/*
 * Holds a DatabaseHelper and inherits DbQueries, defining no members itself.
 */
package app.data

import app.account.DatabaseHelper

class PageDao(val databaseHelper: DatabaseHelper) : DbQueries()
