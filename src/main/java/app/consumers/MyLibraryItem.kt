/*
 * Holds one issue of the user's library: its catalog and reading attributes, an atomic bit set of
 * download and per-part flags, and the files under its storage directory that let it be read
 * offline. Downloads run through a MyLibraryItemDownloader, by default a ServiceDownloader. Both
 * its request/cancel and this class's setState/stopDownloading edit stateFlags and then push the
 * value through ThreadLocalHolder.updateState. The per-part checks look at files under
 * getStorageDir only when the part's bit is set, and they feed isReady and validateFiles.
 * validateFiles deletes failing files and clears their bits, after which updateStateFlags decides
 * ISSUE_ACCESS_READY from requiredFlags.
 */
package app.consumers

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.StorageUtils
import com.evsanor.pressreader.android.core.TaskExecutor
import com.evsanor.pressreader.android.core.catalog.Publication
import app.di.BreakpointResolver
import ep.odyssey.PdfDocument
import issue.layout.Issue
import issue.layout.IssueLayout
import app.account.IssueDetails
import app.account.NetworkUtils
import app.account.UrlBuilder
import ads.FileDownloader
import ads.NewsstandIssueInfo
import app.expunge.ExpungesTable
import kg.ResourceCleaner
import mo.FileCacheEntry
import files.FileUtils
import on.EventBus
import pg.ProgressCleaner
import pg.ThreadLocalHolder
import app.catalog4.CatalogRepository
import app.catalog4.DateFormats
import logging.Logger
import app.notifications.IssueHolder
import app.di4.AppContainer
import app.pdf.PageRange
import java.io.File
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

open class MyLibraryItem : Cloneable, IssueDetails {

    @JvmField
    var isAvailable: Boolean = false

    @JvmField
    var isBookmarked: Boolean = false

    @JvmField
    var isCommentable: Boolean = false

    @JvmField
    var isDownloadable: Boolean = false

    @JvmField
    var isEncrypted: Boolean = false

    @JvmField
    var isFavorite: Boolean = false

    @JvmField
    var isHighlighted: Boolean = false

    @JvmField
    var isLocked: Boolean = false

    @JvmField
    var isSelected: Boolean = false

    @JvmField
    var isSharable: Boolean = false

    /** A book another account shares with this one. */
    var isShared: Boolean = false

    /** The issue's pages read right to left (activation's IsRightToLeft). */
    @JvmField
    var hasAccess: Boolean = false

    @JvmField
    var hideComments: Boolean = false

    @JvmField
    var isVisible: Boolean = false

    @JvmField
    var isNew: Boolean = false

    @JvmField
    var isOpened: Boolean = false

    /**
     * isRadioSupported needs this to be 0.
     */
    @JvmField
    var status: Int = 0

    @JvmField
    var versionNumber: Int = 0

    @JvmField
    var purchaseDate: Date? = null

    @JvmField
    var sourceId: String? = null

    @JvmField
    var serverId: Long = 0L

    @JvmField
    var regionName: String? = null

    @JvmField
    var issueCode: String? = null

    @JvmField
    var lastAccess: Long = 0L

    @JvmField
    var endDate: Date? = null

    @JvmField
    var sizeBytes: Long = 0L

    @JvmField
    var title: String? = null

    @JvmField
    var totalBytes: Long = 0L

    @JvmField
    var pageCount: Int = 0

    /**
     * Stamped by setProgress when the item first turns offline ready; isWithinYearOfDownload
     * compares it with endDate.
     */
    @JvmField
    var downloadDate: Date? = null

    /**
     * Read by isRadioSupported and by updateStateFlags' partial-ready case.
     */
    @JvmField
    var enableSmart: Boolean = false

    @JvmField
    var isHidden: Boolean = false

    @JvmField
    var sectionName: String? = null

    @JvmField
    var serviceName: String? = null

    @JvmField
    var subtitle: String? = null

    @JvmField
    var purchased: Boolean = false

    @JvmField
    var cachedTitle: String? = null

    @JvmField
    var availability: String? = null

    @JvmField
    var catalogTitle: String? = null

    @JvmField
    var sourceUrl: String? = null

    /**
     * Issue directory picked by chooseCacheDir. When it is null, getStorageDir falls back to
     * resolveIssueDir under StorageUtils' data directory, and getCacheDir falls back to an
     * issue/<id> subdirectory.
     */
    @JvmField
    var cacheDir: File? = null

    // only the thumbnail is needed for this item to be considered ready
    @JvmField
    var isThumbnailOnly: Boolean = false

    /**
     * Loaded page layout; loadArticles does nothing while it is null, and the layout getter throws
     * until it is set.
     */
    @JvmField
    var issueLayout: IssueLayout? = null

    @JvmField
    var isArchived: Boolean = false

    @JvmField
    var isRead: Boolean = false

    @JvmField
    var pdfEnabled: Boolean = false

    @JvmField
    var isSubscribed: Boolean = false

    @JvmField
    var loadCount: Int = 0

    @JvmField
    var isLegacy: Boolean = false

    /**
     * Also the page height: the height property reads and writes this field.
     */
    @JvmField
    var pageRange: Int = 0

    @JvmField
    var isPinned: Boolean = false

    @JvmField
    var publicationType: Publication.PublicationType? = null

    @JvmField
    var isOfflineOnly: Boolean = false

    @JvmField
    var scheduleText: String? = null

    @JvmField
    var advertisement: NewsstandIssueInfo? = null

    /**
     * Set through setProgressListener and dropped by the downloader's cancel.
     */
    @JvmField
    var progressListener: ProgressListener? = null

    /**
     * Cached Issue, filled on first use by getMetadata.
     */
    @JvmField
    var metadata: Issue? = null

    @JvmField
    var label: String? = null

    /** Features the server switched off for this issue (sharing services, translation, copy, vote). */
    @JvmField
    val disabledFeatures = HashSet<String>()

    @JvmField
    var isHiddenFromShelf: Boolean = false

    @JvmField
    var commentsDisabled: Boolean = false

    @JvmField
    var isRemoteOnly: Boolean = false

    @JvmField
    var articles: MutableList<PageRange> = ArrayList()

    @JvmField
    val listeners = ArrayList<Any?>()

    /**
     * Download percentage; setProgress only raises it unless forced, and getProgress reports 100
     * instead once the item is offline ready.
     */
    @JvmField
    val progress = AtomicInteger()

    /**
     * Zip-check results of isFileValid, keyed by lower-cased absolute path; an entry is trusted
     * only while the file's length, modification time and path still match it.
     */
    @JvmField
    val fileCache = Hashtable<String, FileCacheEntry>()

    @JvmField
    var priority: Int = 2

    /**
     * Bit set built from the companion constants plus the unnamed 0x40 and 0x200 bits. Every
     * change goes through getAndUpdate, so bits set by one thread are not lost in another's
     * read-modify-write.
     */
    @JvmField
    var stateFlags = AtomicInteger()

    @JvmField
    var expungeVersion: String? = ""

    /**
     * isRadioSupported needs this to be 1.
     */
    @JvmField
    var type: Int = -1

    /**
     * Default -1; also serves as the page width through the width property.
     */
    @JvmField
    var position: Int = -1

    /**
     * Current page, read by currentPage; set it through setZoomLevel so that the page-progress
     * task is queued.
     */
    @JvmField
    var zoomLevel: Int = 1

    @JvmField
    var progressValue: Int = 0

    /**
     * Bound to this item at construction. clone() shares this object, whose myLibraryItem stays
     * the original item.
     */
    @JvmField
    var downloader: MyLibraryItemDownloader = ServiceDownloader(this)

    @JvmField
    var lastError: Int? = null

    // flags that have to be present for the issue to be ready
    @JvmField
    var requiredFlags: Int = (if (PdfDocument.isPDFSupported()) 128 else 32) or 0xa5c

    @JvmField
    var isActiveSubscription: Boolean = true

    /**
     * setState(true) posts an IssueHolder event only while this is true and then clears it, so
     * later starts post nothing.
     */
    @JvmField
    var shouldNotify: Boolean = true

    /** The catalog's parent name (column parent_name). */
    @JvmField
    var ownerId: String? = null

    /** The catalog's parent-cid and supplement-name of a supplement issue, as the catalog XML gives them. */
    @JvmField
    var primaryText: String? = null

    @JvmField
    var secondaryText: String? = null

    /** Stored in the column is_right_to_left. */
    @JvmField
    var hasSubscription: Boolean = false

    @JvmField
    var pageCountValue: Int = 0

    @JvmField
    var isLoaded: Boolean = false

    @JvmField
    var isDeleted: Boolean = false

    @JvmField
    var lastZoomRequest: String? = null

    @JvmField
    var modifiedTime: Long = 0L

    @JvmField
    var renewError: Boolean = false

    @JvmField
    var accessLevel: Int = 0

    /** Readers that have this item open; its layout is dropped once the last one closes. */
    var refCount: Int = 0

    /** Whether the issue's pages may not be captured: null when the issue does not say, else nonzero when protected. */
    var screenProtection: Int? = null

    /** Set once the reader has fetched the articles of the pages it showed ahead of time. */
    var isPreloaded: Boolean = false

    fun hasAccess(): Boolean = hasAccess

    /** The pages read right to left (hasAccess holds the activation's IsRightToLeft). */
    fun isRightToLeft(): Boolean = hasAccess

    /** The page the reader is on: zoomLevel, stored as current_page_number. */
    val currentPage: Int
        get() = zoomLevel

    /**
     * Goes through setZoomLevel, so changing the page also queues an IssuePageProgressTask.
     */
    fun setCurrentPage(page: Int) = setZoomLevel(page)

    /** The loaded layout; only asked for once the layout is loaded. */
    val layout: IssueLayout
        get() = issueLayout!!

    /** Stored in the column message_id. */
    val messageId: Long
        get() = lastAccess

    fun getIssueId(): String? = getId()

    fun getIssueInfo(): Issue = getMetadata()

    fun isDownloadStarted(): Boolean = (getStateFlags() and ISSUE_DOWNLOAD_STARTED) != 0

    fun getDownloadProgress(): Int = getProgress()

    fun getProgressValue(): Int = progressValue

    /** A download of the item is requested and not yet done. */
    fun hasPendingUpdate(): Boolean = isDownloadRequested() && !isOfflineReady()

    /** Tells the library's listeners that this item changed. */
    fun notifyChanged() = ThreadLocalHolder.publish(this)

    /** A new item gets its storage directory before its first row is written. */
    fun prepareForInsert() {
        // chooseCacheDir can still leave cacheDir null, in which case storage falls back to the
        // data directory.
        if (cacheDir == null) chooseCacheDir()
    }

    /** Keeps the download requested, so the item is downloaded once downloading is allowed again. */
    fun retry() {
        // Only sets the bit and publishes the flags; nothing here calls the downloader.
        stateFlags.getAndUpdate { it or ISSUE_DOWNLOAD_REQUESTED }
        ThreadLocalHolder.updateState(serverId, getStateFlags())
    }

    fun getPosition(): Int = position

    /** The page width, kept in position (column width). */
    var width: Int
        get() = position
        set(value) {
            // Writing width also changes what getPosition() returns.
            position = value
        }

    /** The page height, kept in pageRange (column height). */
    var height: Int
        get() = pageRange
        set(value) {
            pageRange = value
        }

    /**
     * Builds the Issue from issueCode and title on the first call, copying catalogTitle and
     * versionNumber, and caches it. Later changes to those fields do not reach the cached Issue.
     * getCid, getIssueDate, getLanguage and formatIssueDate all read through it.
     */
    open fun getMetadata(): Issue {
        var metadata = metadata
        if (metadata == null) {
            metadata = Issue(issueCode, title).apply {
                catalogTitle = this@MyLibraryItem.catalogTitle
                versionNumber = this@MyLibraryItem.versionNumber
            }
            this.metadata = metadata
        }
        return metadata
    }

    /**
     * Returns <cacheDir>/cache, creating it when missing. When cacheDir is null or the folder
     * cannot be made, it falls back to StorageUtils' issue/<id> subdirectory.
     */
    fun getCacheDir(): File? {
        if (cacheDir != null) {
            val retVal = File(cacheDir, "cache")
            if (retVal.exists() || retVal.mkdirs()) {
                return retVal
            }
        }

        return StorageUtils.getSubDirectory("issue/" + getId())
    }

    // issue contains all required files and all of them were declared valid
    fun isReady(): Boolean {
        // The PDF file is checked only when the PDF bit is set and the device supports PDF;
        // otherwise the zooms archive is checked. For example, a PDF-flagged item on a device
        // without PDF support is judged by isZoomsValid.
        return (if (needsPdf() && PdfDocument.isPDFSupported()) isPdfValid() else isZoomsValid()) &&
                getStorageDir(false) != null &&
                isThumbnailValid() &&
                isPagesValid() &&
                isLayoutValid() &&
                isSmallPagesValid()
    }

    fun isLayoutValid(): Boolean {
        // A part whose bit is clear counts as valid without touching the disk; the same rule holds
        // in isPagesValid, isSmallPagesValid and isThumbnailValid.
        if (!needsLayout())
            return true

        if (getStorageDir(false) == null)
            return false

        val file = getLayoutFile()
        // The file must exist and open as a zip archive.
        return file.exists() && isFileValid(file)
    }

    fun isWithinYearOfDownload(): Boolean {
        val downloadDate = downloadDate ?: return false
        val endDate = endDate ?: return false
        // 31536000000 ms is 365 × 86,400,000 ms, i.e. 365 days. An end date 200 days after the
        // download gives true and 400 days gives false. An end date before the download gives a
        // negative difference and so true. Either date missing gives false.
        return endDate.time - downloadDate.time < 31536000000L
    }

    fun isPagesValid(): Boolean {
        if ((getStateFlags() and ISSUE_REQUIRED_PAGES) == 0)
            return true

        if (getStorageDir(false) == null)
            return false

        val file = getPagesFile()
        return file.exists() && isFileValid(file)
    }

    public final override fun clone(): Any {
        try {
            // Object.clone makes a shallow copy: stateFlags, progress, fileCache, listeners,
            // disabledFeatures, articles and downloader are shared with the original, so flag or
            // progress changes on one show on the other. The class implements Cloneable, so the
            // catch only wraps the checked exception in an AssertionError.
            return super.clone()
        } catch (e: CloneNotSupportedException) {
            Logger.logError(e)
            throw AssertionError(e)
        }
    }

    fun isPdfValid(): Boolean {
        // Unlike the other checks, a clear bit makes this false. Only the file's existence is
        // checked, not whether it opens as an archive.
        if (!needsPdf())
            return false

        if (getStorageDir(false) == null)
            return false

        return getPdfFile().exists()
    }

    fun isDownloading(): Boolean {
        // setState sets the STARTED bit in both branches, so after any setState call this is true
        // until stopDownloading clears the bits.
        return isStopped() || (getStateFlags() and ISSUE_DOWNLOAD_STARTED) != 0
    }

    fun isSmallPagesValid(): Boolean {
        if ((getStateFlags() and ISSUE_REQUIRED_SMALL_PAGES) == 0)
            return true

        if (getStorageDir(false) == null)
            return false

        val file = getSmallPagesFile()
        return file.exists() && isFileValid(file)
    }

    fun isOfflineReady(): Boolean {
        // Thumbnail-only items never count as offline ready, whatever their flags.
        return !isThumbnailOnly && (getStateFlags() and ISSUE_ACCESS_READY) != 0
    }

    fun isThumbnailValid(): Boolean {
        if (!needsThumbnail())
            return true

        if (getStorageDir(false) == null)
            return false

        val file = getThumbnailFile()
        val opts = BitmapFactory.Options()
        // A sample size of 4 decodes the image at a quarter of its width and height: enough to
        // prove it decodes, with less memory. A null bitmap means the file is not a readable
        // image.
        opts.inSampleSize = 4
        return file.exists() && BitmapFactory.decodeFile(file.absolutePath, opts) != null
    }

    // a file is valid when it can be opened as a zip archive; results are cached per path
    fun isFileValid(file: File): Boolean {
        // The key is lower-cased, so paths differing only in case share one entry; the stored path
        // is compared ignoring case too.
        val key = file.absolutePath.lowercase(Locale.getDefault())
        if (file.exists() && file.length() != 0L) {
            val cached = fileCache[key]
            if (cached != null) {
                if (file.exists() && file.length() > 0L && file.isFile && file.length() == cached.length &&
                        file.lastModified() == cached.lastModified && file.absolutePath.equals(cached.path, ignoreCase = true)) {
                    return true
                }
            }
            // A stale or missing entry is dropped before re-checking, so a file that no longer
            // opens cannot keep a cached success.
            fileCache.remove(key)
            try {
                // Opening and closing the archive is the whole check; any Throwable, such as a
                // ZipException from a truncated file, is logged and counts as invalid.
                ZipFile(file).close()
                fileCache[key] = FileCacheEntry(file)
                return true
            } catch (e: Throwable) {
                Logger.logError(e)
                return false
            }
        }
        // Missing or empty files are invalid and lose their entry.
        fileCache.remove(key)
        return false
    }

    fun isPartial(): Boolean {
        // True for offline-ready items and for items whose 0x40 bit (one of the requiredFlags
        // bits) is set; thumbnail-only items never count.
        return !isThumbnailOnly && (isOfflineReady() || (getStateFlags() and 0x40) == 64)
    }

    fun loadArticles(vararg zoomLevels: Int): Boolean {
        // Runs only when NetworkUtils reports a network state change and a layout is loaded. The
        // service must exist and not be restricted. The request is skipped only when the item is
        // both offline-only and opened.
        if (NetworkUtils.isNetworkStateChanged() && issueLayout != null) {
            val offlineMode = isOfflineOnly
            val initialLoad = isOpened
            val service = AppContainer.peekInstance().serviceManager.getService(serviceName)
            if (service != null && !service.isRestricted && (!offlineMode || !initialLoad)) {
                try {
                    // blockingGet blocks the calling thread until the article stats arrive or
                    // fail; a failure lands in the catch below, and the method returns false.
                    val response = DateFormats.getArticleStats(service, getId(), *zoomLevels).blockingGet()
                    if (response != null && response.isJsonArray) {
                        val dates = response.asJsonArray
                        for (i in 0 until dates.size()) {
                            val articleArray = dates.get(i).asJsonObject.getAsJsonArray("Articles")
                            for (j in 0 until articleArray.size()) {
                                // The layout is read again for each article, so if it is cleared
                                // mid-loop the method stops and returns false.
                                val layout = issueLayout ?: return false
                                val article = articleArray.get(j).asJsonObject
                                // Articles whose RegionId is not in the layout are skipped.
                                val regionItem = layout.findArticle(article.getAsJsonPrimitive("RegionId").asString)
                                if (regionItem != null) {
                                    regionItem.articleId = article.getAsJsonPrimitive("ArticleId").asString
                                    if (!offlineMode) {
                                        // The comment count goes into bottom, replaced by 0 for
                                        // offline-only items. Likes and dislikes go through
                                        // setBounds unless the item is opened, in which case all
                                        // three bounds are 0.
                                        regionItem.bottom = article.getAsJsonPrimitive("Comments").asInt
                                    } else {
                                        regionItem.bottom = 0
                                    }
                                    if (!initialLoad) {
                                        regionItem.setBounds(0,
                                                article.getAsJsonPrimitive("LikeIt").asInt,
                                                article.getAsJsonPrimitive("HateIt").asInt)
                                    } else {
                                        regionItem.setBounds(0, 0, 0)
                                    }
                                }
                            }
                        }
                        // Any JSON array counts as success, even when no article matched a region.
                        return true
                    }
                } catch (e: Throwable) {
                    Logger.logError(e)
                }
            }
        }
        return false
    }

    fun isZoomsValid(): Boolean {
        // Without PDF support, a clear PDF_PART bit means the zooms are not needed; with PDF
        // support the zooms file is always checked.
        if (!PdfDocument.isPDFSupported() && (getStateFlags() and ISSUE_REQUIRED_PDF_PART) == 0)
            return true

        if (getStorageDir(false) == null)
            return false

        val file = getZoomsFile()
        return file.exists() && isFileValid(file)
    }

    open fun observeLayout(noUpdate: Boolean): Single<IssueLayout> {
        // fromCallable runs IssueArticleLoader on Rx's computation scheduler once per
        // subscription.
        return Single.fromCallable(IssueArticleLoader(this, noUpdate)).subscribeOn(Schedulers.computation())
    }

    final override fun isRadioSupported(): Boolean {
        // Every condition must hold: audiobooks enabled, article audio available, enableSmart,
        // type 1, a positive versionNumber and status 0.
        val isRadioAllowed = !AppContainer.peekInstance().appConfiguration.audiobook.isDisabled &&
                AppContainer.peekInstance().appConfiguration.articles.isAudioAvailable &&
                enableSmart &&
                type == 1 &&
                versionNumber > 0 &&
                status == 0

        val service = AppContainer.peekInstance().serviceManager.getService(serviceName)

        // The demo offline preference skips the service check; otherwise the item's service must
        // be authorized and not restricted.
        return isRadioAllowed && (AppContainer.peekInstance().userPreferences.useDemoOfflineFeature() ||
                service?.isAuthorized() == true && !service!!.isRestricted)
    }

    fun deleteIssueFiles() {
        // When cacheDir is set, this removes cacheDir itself.
        val dir = getStorageDir(false)
        if (dir != null && dir.exists()) {
            FileUtils.deleteRecursive(dir)
        }
    }

    // prefers an existing non-empty directory named after the issue, otherwise uses "issues/<id>"
    fun resolveIssueDir(dir: File?, create: Boolean): File {
        val issueDir = File(dir, getId())
        if (issueDir.exists()) {
            val files = issueDir.listFiles()
            if (files != null && files.size > 0) {
                for (file in files) {
                    // A directory holding only empty files or subfolders does not count. For
                    // example, dir/<id> with one zero-length file falls through to
                    // dir/issues/<id>.
                    if (file.isFile && file.length() > 0L)
                        return issueDir
                }
            }
        }

        // The leading slash does not make the path absolute: java.io.File joins it under dir. The
        // folder is made only when create is true, so callers may get a path that does not exist
        // yet.
        val retVal = File(dir, "/issues/" + getId())
        if (create) {
            retVal.mkdirs()
        }

        return retVal
    }

    fun deletePdfRangeFiles() {
        // getStorageDir(true) may create the folder; the check covers the case where it still does
        // not exist.
        val dir = getStorageDir(true)
        if (!dir.exists())
            return

        for (file in dir.listFiles(PdfCacheFileFilter.INSTANCE)) {
            // file.delete() runs while the format arguments are built, so each matching file is
            // deleted as its log line is made, and the line records whether the delete worked.
            val logString = String.format("delete pdf range for issue: %s ; file name: %s ; deleted: %s",
                    getTitle(), file.name, file.delete())
            val tree = Logger.tree
            tree.setTag("MyLibraryItem")
            tree.log(logString)
        }
    }

    /**
     * Starting sets both STOPPED and STARTED; stopping sets STARTED and clears STOPPED. Every flag
     * edit and the event go to downloader.myLibraryItem, which is this item except on clones,
     * since they share the original's downloader.
     */
    open fun setState(started: Boolean) {
        val itemDownloader = downloader
        if (started) {
            val item = itemDownloader.myLibraryItem
            item.stateFlags.getAndUpdate { it or ISSUE_DOWNLOAD_STOPPED or ISSUE_DOWNLOAD_STARTED }
        } else {
            val item = itemDownloader.myLibraryItem
            item.stateFlags.getAndUpdate { (it or ISSUE_DOWNLOAD_STARTED) and ISSUE_DOWNLOAD_STOPPED.inv() }
        }

        if (started) {
            val item = itemDownloader.myLibraryItem
            if (item.shouldNotify) {
                EventBus.instance.post(IssueHolder(item))
                itemDownloader.myLibraryItem.shouldNotify = false
            }
        }

        // The flags are published before downloader.cancel(), which clears the requested bit and
        // stops the service download only when that bit is set.
        val current = itemDownloader.myLibraryItem
        ThreadLocalHolder.updateState(current.serverId, current.getStateFlags())
        itemDownloader.cancel()
    }

    /**
     * Each failing part has its file deleted and its bit cleared together with ISSUE_ACCESS_READY.
     * Zooms are checked on devices without PDF support, the PDF file on others. Clearing
     * ACCESS_READY first means updateStateFlags sets it again only if the remaining bits still
     * satisfy requiredFlags; progress then restarts at 0.
     */
    fun validateFiles() {
        if (!isThumbnailValid()) {
            val file = getThumbnailFile()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.getAndUpdate { it and ISSUE_REQUIRED_THUMBNAIL.inv() and ISSUE_ACCESS_READY.inv() }
        }

        if (!isPagesValid()) {
            val file = getPagesFile()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.getAndUpdate { it and ISSUE_REQUIRED_PAGES.inv() and ISSUE_ACCESS_READY.inv() }
        }

        if (!isSmallPagesValid()) {
            val file = getSmallPagesFile()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.getAndUpdate { it and ISSUE_REQUIRED_SMALL_PAGES.inv() and ISSUE_ACCESS_READY.inv() }
        }

        if (!isLayoutValid()) {
            val file = getLayoutFile()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.getAndUpdate { it and ISSUE_REQUIRED_LAYOUT.inv() and ISSUE_ACCESS_READY.inv() }
        }

        if (!PdfDocument.isPDFSupported()) {
            if (!isZoomsValid()) {
                val file = getZoomsFile()
                if (file.exists()) {
                    file.delete()
                }
                stateFlags.getAndUpdate { it and ISSUE_REQUIRED_PDF_PART.inv() and ISSUE_ACCESS_READY.inv() }
            }
        } else if (!isPdfValid()) {
            val file = getPdfFile()
            if (file.exists()) {
                file.delete()
            }
            stateFlags.getAndUpdate { it and ISSUE_REQUIRED_PDF.inv() and ISSUE_ACCESS_READY.inv() }
        }

        updateStateFlags()
        progress.set(0)
    }

    /**
     * Clears both STARTED and STOPPED, publishes the flags, then calls request(true). If the item
     * is not already requested, request either starts the download again (when it is not
     * remote-only and Wi-Fi or cellular downloads are allowed) or marks it requested. cancel()
     * leads here too.
     */
    open fun stopDownloading() {
        val itemDownloader = downloader
        val item = itemDownloader.myLibraryItem
        item.stateFlags.getAndUpdate { it and ISSUE_DOWNLOAD_STOPPED.inv() and ISSUE_DOWNLOAD_STARTED.inv() }
        val current = itemDownloader.myLibraryItem
        ThreadLocalHolder.updateState(current.serverId, current.getStateFlags())
        itemDownloader.request(true)
    }

    open fun removeFromLibrary() {
        // Cancelling clears the requested bit and tells the download service to stop before the
        // item is removed.
        if (isDownloadRequested()) {
            cancelDownloadTask()
        }

        // The item leaves the library manager and ThreadLocalHolder on the calling thread; file,
        // progress and index cleanup then runs on TaskExecutor.
        AppContainer.peekInstance().libraryManager.removeItem(this, false)
        ThreadLocalHolder.delete(this)

        val c = this

        TaskExecutor.shared.execute(object : TaskExecutor.CancellableTask() {
            override fun run() {
                ResourceCleaner.clean(c)
                ExpungesTable.deleteExpunges(c)
                ProgressCleaner.clear(this@MyLibraryItem.getId())
                this@MyLibraryItem.deleteIssueFiles()
                FileUtils.deleteRecursive(this@MyLibraryItem.getCacheDir())
                AppContainer.peekInstance().preferenceStore.deleteIssueIndex(c)
            }
        })
    }

    // uses a directory on the user's storage when it has at least 100 MB available
    fun chooseCacheDir() {
        // Reset first, so any failure below leaves cacheDir null and storage falls back to the
        // data directory.
        cacheDir = null

        val dataDir = AppContainer.peekInstance().userPreferences.externalDataDir
        if (dataDir != null) {
            dataDir.mkdirs()

            // Below this free space, or when the issue directory is not both readable and
            // writable, cacheDir stays null.
            if (StorageUtils.getStorageSize(false, dataDir) >= 104857600L) {
                val issueDir = resolveIssueDir(dataDir, true)
                if (issueDir.exists() && issueDir.canRead() && issueDir.canWrite()) {
                    cacheDir = issueDir
                }
            }
        }
    }

    fun setZoomLevel(zoomLevel: Int) {
        this.zoomLevel = zoomLevel
        // The task gets the page number as an argument, so it does not read the field when it
        // runs.
        TaskExecutor.shared.execute(IssuePageProgressTask(this, zoomLevel))
    }

    fun downloadAdvertisements() {
        val downloader = FileDownloader.instance
        // The issue id in FileDownloader's pendingUrls keeps concurrent calls for the same issue
        // from starting the downloads twice; the id is removed after the downloadTo calls.
        if (!downloader.pendingUrls.contains(getId())) {
            downloader.pendingUrls.add(getId())

            val advertisement = advertisement
            if (advertisement != null) {
                if (!TextUtils.isEmpty(advertisement.url)) {
                    // Each non-empty URL is saved under its own fixed file name in the storage
                    // directory; empty ones are skipped.
                    downloader.downloadTo(File(getStorageDir(true), "advertisement_bag"), advertisement.url)
                }

                if (!TextUtils.isEmpty(advertisement.adviseUrl)) {
                    downloader.downloadTo(File(getStorageDir(true), "advertisement_advice_bag"), advertisement.adviseUrl)
                }

                if (!TextUtils.isEmpty(advertisement.unreadUrl)) {
                    downloader.downloadTo(File(getStorageDir(true), "advertisement_unread_bag"), advertisement.unreadUrl)
                }

                if (!TextUtils.isEmpty(advertisement.newsstandUrl)) {
                    downloader.downloadTo(File(getStorageDir(true), "advertisement_newstand_bag"), advertisement.newsstandUrl)
                }

                if (!TextUtils.isEmpty(advertisement.adviceNewsstandUrl)) {
                    downloader.downloadTo(File(getStorageDir(true), "advertisement_newstand_advice_bag"), advertisement.adviceNewsstandUrl)
                }

                if (!TextUtils.isEmpty(advertisement.unreadNewsstandUrl)) {
                    downloader.downloadTo(File(getStorageDir(true), "advertisement_newstand_unread_bag"), advertisement.unreadNewsstandUrl)
                }

                downloader.pendingUrls.remove(getId())

                println(":::::::::: advertisement display is downloaded for " + getTitle())
            }
        }
    }

    fun getSubdir(name: String): File {
        // Lives under getCacheDir and is created on every call.
        val retVal = File(getCacheDir(), name)
        retVal.mkdirs()
        return retVal
    }

    fun getThumbnailFile(dirName: String, highQuality: Boolean, pageIndex: Int, thumbHeight: Int): File {
        // For id X, high quality, page 3 and height 200 the name is .X_hq_pt_3_w0_h200.jpg. The
        // width part is always 0, and the leading dot makes it a hidden file on Unix-like systems.
        val fileName = "." + getId() + (if (highQuality) "_hq" else "") + "_pt_" + pageIndex + "_w" + 0 + "_h" + thumbHeight + ".jpg"
        return File(getSubdir(dirName), fileName)
    }

    fun setProgress(value: Int, force: Boolean) {
        var value = value
        // Once the item is offline ready, any value becomes 100.
        if (isOfflineReady()) {
            value = 100
        }

        // Progress only rises unless force is set. For example, with 40 stored, a value of 30 is
        // ignored, but with force the progress drops to 30. The listener gets the stored value.
        if (value > progress.get() || force) {
            progress.set(value)

            val listener = progressListener
            if (listener != null) {
                listener.onProgress(progress.get())
            }
        }

        // The first call that sees the item offline ready with no download date stamps the current
        // time and saves it through ThreadLocalHolder.
        if (isOfflineReady() && downloadDate == null) {
            downloadDate = Date()
            ThreadLocalHolder.updateDownloadDate(this)
        }
    }

    fun updateRegionName() {
        // Sets catalogTitle to the newspaper's title when the catalog has one for this cid, else
        // to cachedTitle.
        val publication = AppContainer.peekInstance().networkClient.findNewspaper(null, getCid().orEmpty())
        val name: String?
        if (publication != null) {
            name = if (!TextUtils.isEmpty(publication.title)) publication.title else cachedTitle
        } else {
            name = cachedTitle
        }
        catalogTitle = name
    }

    fun updateStateFlags() {
        // When all requiredFlags bits are set, the item is ready. Otherwise two cases still set
        // ISSUE_ACCESS_READY. First: without enableSmart, exactly the required bits except 0x200
        // and layout (0x008) are present; with PDF support that is 0xadc xor 0x208 = 0x8d4.
        // Second: the item is thumbnail-only and has its thumbnail bit. This method never clears
        // the ready bit.
        if ((getStateFlags() and requiredFlags) != requiredFlags) {
            if ((getStateFlags() and requiredFlags) == (requiredFlags xor 0x208) && !enableSmart ||
                    (getStateFlags() and ISSUE_REQUIRED_THUMBNAIL) == ISSUE_REQUIRED_THUMBNAIL && isThumbnailOnly) {
                stateFlags.getAndUpdate { it or ISSUE_ACCESS_READY }
            }
        } else {
            stateFlags.getAndUpdate { it or ISSUE_ACCESS_READY }
        }

        // The published flags leave out ISSUE_DOWNLOAD_REQUESTED, while the in-memory value keeps
        // it.
        ThreadLocalHolder.updateState(serverId, getStateFlags() and ISSUE_DOWNLOAD_REQUESTED.inv())
    }

    fun getStorageDir(create: Boolean): File {
        // Prefers cacheDir, made when create is set; otherwise resolves the issue folder under
        // StorageUtils' data directory.
        val cacheDir = cacheDir
        if (cacheDir != null) {
            if (create) {
                cacheDir.mkdirs()
            }
            return cacheDir
        }

        return resolveIssueDir(StorageUtils.getDataDirectory(create), create)
    }

    fun getLanguage(): String? {
        return getMetadata().language
    }

    fun formatIssueDate(pattern: String?, locale: Locale?): String? {
        return getMetadata().formatDate(pattern, locale)
    }

    open fun getId(): String? {
        return issueCode
    }

    open fun getIssueCode(): String? {
        return issueCode
    }

    open fun getFallbackTitle(): String? {
        return cachedTitle
    }

    /**
     * Like the other file getters, this calls getStorageDir(true), so merely asking for the path
     * can create the issue directory.
     */
    open fun getLayoutFile(): File = File(getStorageDir(true), "layout")

    open fun getLastAccess(): Long? {
        return lastAccess
    }

    open fun getPageCount(): Int {
        return pageCount
    }

    open fun getPagesFile(): File = File(getStorageDir(true), "pages")

    open fun getPdfFile(): File = File(getStorageDir(true), "pdf")

    fun getProgress(): Int {
        return if (isOfflineReady()) 100 else progress.get()
    }

    fun getSmallPagesFile(): File = File(getStorageDir(true), "small_pages")

    fun getStateFlags(): Int {
        return stateFlags.get()
    }

    fun getThumbnailFile(): File = File(getStorageDir(true), "thumbnail")

    open fun fetchContent(sizeOption: Int): String? {
        // The base URL comes from a blocking CatalogRepository thumbnail-URL lookup for the item's
        // service, or null if the service is unknown. The parameters carry the cid, language,
        // issue version, expungeVersion and sizeOption snapped by BreakpointResolver.
        return UrlBuilder().buildUrl(object : UrlBuilder.ParametersProvider {

            override fun getUrl(): String? {
                    val service = AppContainer.peekInstance().serviceManager.getService(this@MyLibraryItem.serviceName)
                    return if (service != null) CatalogRepository.getThumbnailUrls(service).blockingGet() else null
                }

            override fun getParameters(): UrlBuilder.Parameters =
                    UrlBuilder.Parameters(
                        this@MyLibraryItem.getCid(), 1, null, this@MyLibraryItem.getLanguage(),
                        this@MyLibraryItem.getIssueVersion(), this@MyLibraryItem.expungeVersion,
                        BreakpointResolver.snapToSizeStep(sizeOption), null, null)
        })
    }

    val whiteMastheadFile: File
        get() = File(getStorageDir(true), "white-masthead")

    open fun getLoadCount(): Int {
        return loadCount
    }

    fun getZoomsFile(): File = File(getStorageDir(true), "zooms")

    fun needsLayout(): Boolean {
        return (getStateFlags() and ISSUE_REQUIRED_LAYOUT) != 0
    }

    fun needsPdf(): Boolean {
        return (getStateFlags() and ISSUE_REQUIRED_PDF) != 0
    }

    fun needsThumbnail(): Boolean {
        return (getStateFlags() and ISSUE_REQUIRED_THUMBNAIL) != 0
    }

    fun isStopped(): Boolean {
        return (getStateFlags() and ISSUE_DOWNLOAD_STOPPED) != 0
    }

    fun isDownloadRequested(): Boolean {
        return (getStateFlags() and ISSUE_DOWNLOAD_REQUESTED) != 0
    }

    fun isPurchased(): Boolean {
        // Either the purchased flag or a purchase date counts.
        return purchased || purchaseDate != null
    }

    open fun isArchived(): Boolean {
        return isArchived
    }

    override fun getCid(): String? {
        return getMetadata().cid
    }

    final override fun getEnableSmart(): Boolean {
        return enableSmart
    }

    final override fun getExpungeVersion(): String? {
        return expungeVersion
    }

    final override fun getIssueDate(): Date? {
        return getMetadata().issueDate
    }

    override fun getIssueVersion(): Int {
        // Reads the two characters at indices 18 and 19 of issueCode as a number, so "07" there
        // gives 7. A null code, a code shorter than 20 characters or non-digits there throw.
        return Integer.parseInt(issueCode!!.substring(18, 20))
    }

    override fun getPreviewUrl(): String? {
        return null
    }

    final override fun getSchedule(): String? {
        return scheduleText
    }

    override fun getServiceName(): String? {
        return serviceName
    }

    override fun getTitle(): String? {
        return title
    }

    override fun hasSupplements(): Boolean {
        return false
    }

    final override fun isFree(): Boolean {
        return false
    }

    override fun isSponsored(): Boolean {
        return false
    }

    open fun startDownload() {
        // Only flips the flags and notifies; MyLibraryItemDownloader.request starts the service
        // download through onStartDownload.
        setState(true)
    }

    open fun clearProgressListener() {
        progressListener = null
    }

    open fun cancel() {
        // Goes through stopDownloading, which ends by calling request(true).
        stopDownloading()
    }

    open fun download(restart: Boolean) {
        // restart becomes request's force flag, which lets an offline-ready item download again.
        downloader.request(restart)
    }

    open fun setProgressListener(listener: ProgressListener?): MyLibraryItem {
        progressListener = listener
        return this
    }

    open fun cancelDownloadTask() {
        // Does nothing unless the download is requested.
        downloader.cancel()
    }

    final override fun toString(): String {
        return String.format("%s (%s)", getTitle(), getId())
    }

    fun getHighQualityThumbnail(highQuality: Boolean, pageIndex: Int, thumbHeight: Int): File {
        return getThumbnailFile("thumbnail", highQuality, pageIndex, thumbHeight)
    }

    val colorMastheadFile: File
        get() = File(getStorageDir(true), "color-masthead")

    open fun getSubtitle(): String? {
        return subtitle
    }

    open fun getPageRange(): Int {
        return pageRange
    }

    fun getIndexFile(): File = File(getStorageDir(true), "index")

    fun getStorageDir(subPath: String): File = File(getStorageDir(true), subPath)

    interface ProgressListener {
        // Called synchronously from setProgress, on whatever thread reports progress, only when
        // the value rises or force is set.
        fun onProgress(progress: Int)
    }

    companion object {
        /**
         * Bits of stateFlags. 0x40 and 0x200 also appear in requiredFlags but have no name here.
         * ISSUE_DOWNLOAD_REQUESTED is internal so that MyLibraryItemDownloader can set and clear
         * it.
         */
        private const val ISSUE_ACCESS_READY = 0x00000001
        internal const val ISSUE_DOWNLOAD_REQUESTED = 0x00000002
        private const val ISSUE_REQUIRED_THUMBNAIL = 0x00000004
        private const val ISSUE_REQUIRED_LAYOUT = 0x00000008
        private const val ISSUE_REQUIRED_PAGES = 0x00000010
        private const val ISSUE_REQUIRED_PDF_PART = 0x00000020
        private const val ISSUE_REQUIRED_PDF = 0x00000080
        private const val ISSUE_DOWNLOAD_STARTED = 0x00000100
        private const val ISSUE_REQUIRED_SMALL_PAGES = 0x00000800
        private const val ISSUE_DOWNLOAD_STOPPED = 0x00001000
    }

    /** Section of the articles that come without one; made on first use, then shared. */
    @JvmField
    var homeFeedSection: String? = null

    fun createHomeFeedSection() {
        // Overwrites the field on every call, using sectionName, else the title, else an empty
        // string.
        homeFeedSection = sectionName ?: getTitle() ?: ""
    }

    /** Numbers of the pages kept offline, in the order OfflineActionsTask was given them. */
    var pages: IntArray? = null
}
