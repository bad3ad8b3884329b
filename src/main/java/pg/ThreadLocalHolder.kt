/*
 * Maps MyLibraryItem fields to columns of my_library_items and runs inserts, updates and deletes
 * on the app container's writable database, each row addressed by ROWID as the item's serverId.
 * Several public names (generateId, set, store, release, threadLocal) only delegate to another
 * member. Dates go through SimpleDateFormat, which keeps mutable state: download dates use one
 * formatter per thread, and expiration dates share one instance under a lock. publish writes
 * nothing; it only posts a LibraryChangedEvent on EventBus.
 */
package pg

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import on.EventBus
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Writes library items to the table my_library_items, column for column as
 * MyLibraryCatalog.loadFromDatabase reads them back; an item's serverId is its ROWID.
 */
object ThreadLocalHolder {
    private const val TABLE = "my_library_items"

    /** The download dates' format, one instance a thread. */
    @JvmField
    val threadLocalFormat: ThreadLocal<SimpleDateFormat> =
        ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US) }

    /**
     * The same object as threadLocalFormat, not a second formatter.
     */
    @JvmField
    val threadLocal: ThreadLocal<SimpleDateFormat> = threadLocalFormat

    /** The expiration dates' format. */
    @JvmField
    val expiryFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    /**
     * Looked up on every access, so each call uses whatever database the container holds at that
     * moment.
     */
    private val db: SQLiteDatabase get() = AppContainer.peekInstance().databaseHelper.writableDatabase

    /** Adds the item and returns its new id. */
    @JvmStatic
    fun insert(item: MyLibraryItem): Long = db.insert(TABLE, null, values(item))

    @JvmStatic
    fun generateId(item: MyLibraryItem): Long = insert(item)

    /** Writes every column of the item. */
    @JvmStatic
    fun update(item: MyLibraryItem) {
        // Rewrites every column, state and dates included; a serverId with no matching row changes
        // nothing and raises no error.
        updateRow(item.serverId, values(item))
    }

    @JvmStatic
    fun set(item: MyLibraryItem) = update(item)

    @JvmStatic
    fun store(item: MyLibraryItem) = update(item)

    /** Tells the library's listeners that it changed. */
    @JvmStatic
    fun publish(item: MyLibraryItem) {
        EventBus.post(MyLibraryCatalog.LibraryChangedEvent())
    }

    @JvmStatic
    fun updateState(serverId: Long, stateFlags: Int) {
        // Only the state column is written; the other columns keep their stored values.
        updateRow(serverId, ContentValues().apply { put("state", stateFlags) })
    }

    @JvmStatic
    fun updateDownloadDate(item: MyLibraryItem) {
        updateRow(item.serverId, ContentValues().apply {
            // A null downloadDate writes SQL NULL, clearing the stored date.
            put("download_date", item.downloadDate?.let { threadLocalFormat.get()!!.format(it) })
        })
    }

    /** Stores the page size (width and height) of the item. */
    @JvmStatic
    fun saveDimensions(item: MyLibraryItem) {
        updateRow(item.serverId, ContentValues().apply {
            // width and height come from position and pageRange, the same pairing values() uses,
            // so both writers agree.
            put("width", item.position)
            put("height", item.pageRange)
        })
    }

    @JvmStatic
    fun delete(item: MyLibraryItem) {
        // The count of deleted rows is dropped, so callers cannot tell whether the row existed.
        db.delete(TABLE, "ROWID = ?", arrayOf(item.serverId.toString()))
    }

    @JvmStatic
    fun release(item: MyLibraryItem) = delete(item)

    private fun updateRow(serverId: Long, values: ContentValues) {
        db.update(TABLE, values, "ROWID = ?", arrayOf(serverId.toString()))
    }

    /**
     * Booleans are stored as the integers 1 or 0.
     */
    private fun flag(value: Boolean) = if (value) 1 else 0

    /**
     * Builds the full row; insert and update share it, so a column added here is written by both.
     */
    private fun values(item: MyLibraryItem) = ContentValues().apply {
        put("issue_id", item.issueCode)
        put("title", item.title)
        put("pages_count", item.pageCount)
        put("enable_smart", flag(item.enableSmart))
        put("parent_name", item.ownerId)
        put("country", item.subtitle)
        put("language", item.cachedTitle)
        put("state", item.getStateFlags())
        // The listeners are joined into one text, one element per line.
        put("license_urls", item.listeners.joinToString("\n"))
        put("current_page_number", item.zoomLevel)
        put("certificate", item.sourceId)
        put("advice", flag(item.purchased))
        put("is_right_to_left", flag(item.hasSubscription))
        put("message_id", item.lastAccess)
        put("download_date", item.downloadDate?.let { threadLocalFormat.get()!!.format(it) })
        // The shared expiryFormat is locked while formatting because SimpleDateFormat is not safe
        // to use from two threads at once.
        put("expiration_date", item.endDate?.let { synchronized(expiryFormat) { expiryFormat.format(it) } })
        put("prevent_cleanup", flag(item.isOpened))
        put("service_name", item.serviceName)
        // These four fields are stored as their toString text, not as numbers.
        put("sound_disabled", item.pageCountValue.toString())
        put("language_support", item.type.toString())
        put("background_color", item.status.toString())
        put("layout_version", item.versionNumber.toString())
        put("expunge_version", item.expungeVersion)
        put("is_opened", flag(item.isLoaded))
        put("is_pelridor_disabled", flag(item.isArchived))
        put("is_bookmarks_restricted", flag(item.isHiddenFromShelf))
        put("is_page_printing_disabled", flag(item.isLegacy))
        put("is_article_printing_disabled", flag(item.isHidden))
        put("is_comments_disabled", flag(item.commentsDisabled))
        put("is_article_email_sharing_disabled", flag(item.isAvailable))
        put("is_diggit_disabled", flag(item.isBookmarked))
        put("is_delicious_disabled", flag(item.isCommentable))
        put("is_facebook_disabled", flag(item.isDownloadable))
        put("is_twitter_disabled", flag(item.isSubscribed))
        put("is_livejournal_disabled", flag(item.isDeleted))
        put("is_wordpress_disabled", flag(item.isFavorite))
        put("is_evernote_disabled", flag(item.isOfflineOnly))
        put("is_instapaper_disabled", flag(item.isRead))
        put("is_onenote_disabled", flag(item.isNew))
        put("is_translation_disabled", flag(item.isHighlighted))
        put("is_translation_disabled_by_publisher", flag(item.isLocked))
        put("is_copy_article_disabled", flag(item.isSelected))
        put("is_vote_disabled", flag(item.hideComments))
        put("enc_type", item.priority)
        put("supplement_name", item.regionName)
        put("parent_cid", item.lastZoomRequest)
        put("width", item.position)
        put("height", item.pageRange)
        put("message_date", item.modifiedTime)
        put("sent_time", item.sizeBytes)
        // The enum's ordinal is stored, so reordering the enum's constants changes what stored
        // rows mean; null stays NULL.
        put("mylibrary_type", item.publicationType?.ordinal)
        // Only the path is kept; a null cacheDir writes NULL.
        put("base_dir", item.cacheDir?.absolutePath)
        put("schedule", item.scheduleText)
        put("disable_feature1", item.lastError)
        put("additional_raw_data", item.sourceUrl)
        put("is_sample_content", flag(item.isEncrypted))
        put("renew_error", flag(item.renewError))
    }
}
