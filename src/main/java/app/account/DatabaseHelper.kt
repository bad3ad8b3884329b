/*
 * Creates and upgrades the app's SQLite schema, and hands out the writable database. onCreate runs
 * every CREATE TABLE statement in TABLES, then every index statement the listed DAOs declare.
 * onUpgrade has no migration: it recovers each table name from its CREATE statement, drops that
 * table and calls onCreate, so stored rows are lost. openDatabase, the database property and
 * getDatabase all go through the same call, which returns null instead of throwing when opening
 * fails.
 */
package app.account

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.config.UserSettings
import app.data.CategoryDao
import app.data.CountryDao
import app.data.NewspaperDao
import app.data.NewspaperGroupDao
import app.data.NewspaperLatestDateDao
import app.data.NewspaperSupplementDao
import app.data.NewspapersToCategoriesDao
import app.data.NewspapersToCountriesDao
import config.AppConfiguration
import config.GeneralInfo
import logging.Logger

/**
 * The app's SQLite database: the services the user signed in to, the catalog (newspapers, their
 * categories, countries, groups, supplements and editions) and the auto-delivery subscriptions.
 * The tables are created with the indexes their DAOs declare.
 */
class DatabaseHelper(
    context: Context,
    val userSettings: UserSettings,
    val generalInfo: GeneralInfo,
    val appConfiguration: AppConfiguration
) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    /**
     * SQLiteOpenHelper calls this only for a database with no schema version yet, and inside a
     * transaction, so a failing statement leaves nothing committed. Tables come first because each
     * CREATE INDEX names a table that must already exist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        TABLES.forEach { db.execSQL(it) }
        // Each entry is itself a collection of statements, so each of these eight DAOs can declare
        // any number of indexes.
        listOf(
            NewspaperDao.INDEX_STATEMENTS, CategoryDao.indexSql, CountryDao.indexSql, NewspaperGroupDao.indexSql,
            NewspaperSupplementDao.indexSql, NewspapersToCategoriesDao.indexSql, NewspapersToCountriesDao.indexSql,
            NewspaperLatestDateDao.indexSql
        ).forEach { statements -> statements.forEach { db.execSQL(it) } }
    }

    /** An older schema is dropped and made again; the catalog is loaded from the server anew. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Example: "CREATE TABLE services (id ..." gives "services (id ..." after the prefix, then
        // "services" before the first space. Dropping a table also drops its indexes, so the
        // onCreate that follows can create them again without clashing. IF EXISTS lets the drop
        // pass when the old schema lacks a table.
        TABLES.map { it.substringAfter("CREATE TABLE ").substringBefore(" ") }
            .forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    /** The writable database, or null (logged) when it cannot be opened. */
    fun openDatabase(): SQLiteDatabase? = try {
        // The first access, or the first one after VERSION changes, creates or upgrades the
        // schema. SQLiteOpenHelper keeps the open database, so later calls return the same
        // instance while it stays open.
        writableDatabase
    } catch (e: Exception) {
        // Any failure here, whether in opening, creating or upgrading, is logged under this tag
        // and becomes null, so every caller must handle null.
        Logger.tag("DatabaseHelper")
        Logger.error(e)
        null
    }

    /**
     * The property's default JVM getter would be getDatabase(), which clashes with the function
     * below. Renaming it lets both exist, and Java sees them as databaseValue() and getDatabase().
     */
    @get:JvmName("databaseValue")
    val database: SQLiteDatabase?
        get() = openDatabase()

    fun getDatabase(): SQLiteDatabase? = openDatabase()

    companion object {
        const val NAME = "pressreader.db"
        // Raising this sends the next open through onUpgrade, which discards every stored row.
        const val VERSION = 1

        // onUpgrade takes each table name as the text between "CREATE TABLE " and the next space,
        // so every statement must keep that form. Only services and subscriptions declare a
        // primary key. Rows of my_library_stats get reported 0 when no value is given.
        val TABLES = arrayOf(
            "CREATE TABLE services (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, display_name TEXT, " +
                "client_name TEXT, url TEXT, application_url TEXT, user_name TEXT, activation_number TEXT, " +
                "activation_type INTEGER, activation_id TEXT, online_view_url TEXT, logon_name TEXT, full_name TEXT, " +
                "photo_url TEXT, account_number INTEGER, user_info TEXT)",
            "CREATE TABLE newspapers (service_id INTEGER, cid TEXT, title TEXT, parent_name TEXT, rate INTEGER, " +
                "supplement_name TEXT, country_iso_code TEXT, title_is_free INTEGER, title_is_favorite INTEGER, " +
                "language TEXT, parent_cid TEXT, regional_parent_cid TEXT, regional_parent_name TEXT, type INTEGER, order_num INTEGER, " +
                "language_iso TEXT, date_latest TEXT, date_activated TEXT, preview_width INTEGER, " +
                "preview_height INTEGER, layout_version INTEGER, issue_version INTEGER, expunge_version TEXT, " +
                "radio_disabled INTEGER, title_is_featured INTEGER, featured_order_num INTEGER, " +
                "is_language_supported INTEGER, enable_smart INTEGER, schedule TEXT, alternative_name TEXT, " +
                "slug TEXT, background_color TEXT, reading_allowed INTEGER, printing_allowed INTEGER, " +
                "export_allowed INTEGER, media TEXT, is_right_to_left INTEGER, subscribed INTEGER)",
            "CREATE TABLE categories (id INTEGER, service_id INTEGER, name TEXT, display_name TEXT, " +
                "parent_name TEXT, slug TEXT, category_order INTEGER)",
            "CREATE TABLE countries (service_id INTEGER, iso_code TEXT, name TEXT)",
            "CREATE TABLE newspaper_group (service_id INTEGER, name TEXT, cids TEXT, min_items INTEGER)",
            "CREATE TABLE newspaper_supplement (service_id INTEGER, cid TEXT, parent_cid TEXT)",
            "CREATE TABLE newspaper_edition (service_id INTEGER, cid TEXT, parent_cid TEXT, order_num INTEGER)",
            "CREATE TABLE newspapers_to_categories (newspaper_service_id INTEGER, newspaper_cid TEXT, " +
                "category_name TEXT, newspaper_order INTEGER)",
            "CREATE TABLE newspapers_to_countries (newspaper_service_id INTEGER, newspaper_cid TEXT, " +
                "country_iso_code TEXT)",
            "CREATE TABLE newspapers_latest_date (service_id INTEGER, cid TEXT, date_latest TEXT)",
            "CREATE TABLE subscriptions (id INTEGER PRIMARY KEY, service_name TEXT, cid TEXT, title TEXT, " +
                "country TEXT, language TEXT)",
            // My library: the items (ThreadLocalHolder writes, MyLibraryCatalog reads) and their open statistics.
            "CREATE TABLE my_library_items (issue_id TEXT, title TEXT, pages_count INTEGER, enable_smart INTEGER, " +
                "parent_name TEXT, country TEXT, language TEXT, state INTEGER, license_urls TEXT, current_page_number INTEGER, " +
                "certificate TEXT, advice INTEGER, is_right_to_left INTEGER, message_id INTEGER, download_date TEXT, " +
                "expiration_date TEXT, prevent_cleanup INTEGER, service_name TEXT, sound_disabled TEXT, language_support TEXT, " +
                "background_color TEXT, layout_version TEXT, expunge_version TEXT, is_opened INTEGER, is_pelridor_disabled INTEGER, " +
                "is_bookmarks_restricted INTEGER, is_page_printing_disabled INTEGER, is_article_printing_disabled INTEGER, " +
                "is_comments_disabled INTEGER, is_article_email_sharing_disabled INTEGER, is_diggit_disabled INTEGER, " +
                "is_delicious_disabled INTEGER, is_facebook_disabled INTEGER, is_twitter_disabled INTEGER, " +
                "is_livejournal_disabled INTEGER, is_wordpress_disabled INTEGER, is_evernote_disabled INTEGER, " +
                "is_instapaper_disabled INTEGER, is_onenote_disabled INTEGER, is_translation_disabled INTEGER, " +
                "is_translation_disabled_by_publisher INTEGER, is_copy_article_disabled INTEGER, is_vote_disabled INTEGER, " +
                "enc_type INTEGER, supplement_name TEXT, parent_cid TEXT, width INTEGER, height INTEGER, message_date TEXT, " +
                "sent_time TEXT, additional_raw_data TEXT, base_dir TEXT, is_sample_content INTEGER, mylibrary_type INTEGER, " +
                "renew_error TEXT, schedule TEXT, disable_feature1 TEXT)",
            "CREATE TABLE my_library_stats (issue_id TEXT, open_time TEXT, reported INTEGER DEFAULT 0)",
            "CREATE TABLE pages (my_library_item_id INTEGER, page_number INTEGER, page_name TEXT, section_name TEXT, " +
                "width INTEGER, height INTEGER, zoom_scales TEXT)",
            "CREATE TABLE expunges (my_library_item_id INTEGER, page TEXT, rect TEXT)"
        )
    }
}
