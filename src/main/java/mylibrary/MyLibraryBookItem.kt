/*
 * Represents a purchased book as a library item. The book and license are kept serialised together
 * by Gson into sourceUrl as a BookWithLicense. Either constructor, and each setter call, rewrites
 * that JSON whenever a book is present. The title, cid and other getters read the book and fall
 * back to empty or false values when it is null. removeFromLibrary deletes the database row right
 * away on the calling thread, then queues the file and index cleanup on a shared executor.
 */
package mylibrary

import android.database.sqlite.SQLiteDatabase
import app.books2.BookWithLicense
import kg.ResourceCleaner
import app.consumers.MyLibraryItem
import app.data.PageDao
import app.di4.AppContainer
import app.expunge.ExpungesTable
import files.FileUtils
import logging.Logger
import app.storage2.GsonProvider
import pg.ProgressCleaner
import pg.ThreadLocalHolder
import com.evsanor.pressreader.android.core.TaskExecutor
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import issue.layout.Issue

class MyLibraryBookItem : MyLibraryItem {

    @JvmField
    var book: Book? = null


    @JvmField
    var license: License? = null

    /** Whether the license was fetched for the subscription (network) content. */
    @JvmField
    var fromNetwork: Boolean = false

    /** Set while the library has not yet been told of this book's new license. */
    @JvmField
    var sendEvent: Boolean = false

    /**
     * The issue is created once per item, so getMetadata always returns the same object.
     */
    val issue = LibraryBookIssue(this)

    /**
     * sourceUrl is parsed as BookWithLicense JSON. Malformed text makes Gson throw.
     */
    constructor(sourceUrl: String?) {
        serviceName = ""
        publicationType = Publication.PublicationType.Book
        this.sourceUrl = sourceUrl
        // 128 matches the flag that BookDownloadTask uses to decide whether the license job runs.
        requiredFlags = 128
        if (sourceUrl != null) {
            val bookWithLicense = GsonProvider.gson.fromJson(sourceUrl, BookWithLicense::class.java)
            if (bookWithLicense != null) {
                // The book is set before the license: setBook serialises with a null license, then
                // setLicense rewrites the JSON with both.
                setBook(bookWithLicense.book)
                setLicense(bookWithLicense.license)
            }
        }
    }

    constructor(libraryBook: Book, license: License?) {
        serviceName = ""
        publicationType = Publication.PublicationType.Book
        sourceUrl = GsonProvider.gson.toJson(BookWithLicense(libraryBook, license), BookWithLicense::class.java)
        requiredFlags = 128
        setBook(libraryBook)
        setLicense(license)
    }

    fun setBook(book: Book?) {
        this.book = book
        if (book != null) {
            // Without a book, sourceUrl keeps its previous value.
            sourceUrl =
                GsonProvider.gson.toJson(BookWithLicense(book, license), BookWithLicense::class.java)
        }
    }

    fun setLicense(license: License?) {
        this.license = license
        val book = book
        if (book != null) {
            sourceUrl = GsonProvider.gson.toJson(
                BookWithLicense(book, license),
                BookWithLicense::class.java
            )
        }
    }

    override fun getMetadata(): Issue {
        return issue
    }


    override fun getIssueCode(): String {
        return  book?.getIssueCode() ?: ""
    }

    override fun getFallbackTitle(): String {
       return  ""
    }

    override fun getIssueVersion(): Int {
        return 0
    }

    override fun getSubtitle(): String {
        return ""
    }

    override fun getTitle(): String {
        return book?.title ?: ""
    }

    override fun isSponsored(): Boolean {
        return book?.isSponsored ?:false
    }


    override fun getCid(): String {
        return book?.cid ?: ""
    }


    override fun getPreviewUrl(): String? {
        return book?.previewUrl
    }

    override fun removeFromLibrary() {
        // Any pending download is cancelled before the item is removed, so the task does not keep
        // running for a removed item.
        if (isDownloadRequested()) {
            cancelDownloadTask()
        }

        val appContainer = AppContainer.peekInstance()
        appContainer.libraryManager.removeItem(this, true)
        ThreadLocalHolder.release(this)

        // The cid is read from the book here, so a null book deletes rows whose cid is an empty
        // string.
        val currentCid = cid
        val booksDao = PageDao(
            AppContainer.peekInstance().databaseHelper!!
        )
        // With no database the row delete is skipped. A failed delete is logged and does not stop
        // the cleanup that follows.
        val database: SQLiteDatabase? = booksDao.databaseHelper.getDatabase()
        if (database != null) {
            try {
                database.delete(
                    "books",
                    "cid=?",
                    arrayOf(currentCid)
                )
            } catch (e: Exception) {
                Logger.instance.d(e)
            }
        }
        // File and index cleanup runs on the shared executor, so it may finish after
        // removeFromLibrary has returned.
        TaskExecutor.shared.execute(object : TaskExecutor.CancellableTask() {
            override fun run() {
                ResourceCleaner.clean(this@MyLibraryBookItem)
                ExpungesTable.deleteExpunges(this@MyLibraryBookItem)

                ProgressCleaner.clear(this@MyLibraryBookItem.issueCode)

                deleteIssueFiles()

                val cache = cacheDir
                FileUtils.deleteRecursive(cache)
                AppContainer.peekInstance().preferenceStore.deleteIssueIndex(this@MyLibraryBookItem)
            }
        })
    }

}
