/*
 * Models one catalog or library cell around an IssueDetails and derives what the cell shows and
 * does: title, author, date text, label type, thumbnail request and tap action. createActionItem
 * wraps the tap in a DownloadModel whose callback either stops a download, opens a book through
 * bookHandler, or falls through to openIssue. openIssue sends documents to a dialog, books to
 * bookHandler and every other issue to the issue loader. The subscription passed in is shared by
 * the cell's disposables and by every book-opening call. Subclasses must implement bindView and
 * may replace the book handler, overlay provider, image request and bitmap transform.
 */
package app.autodownload.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.account.IssueDetails
import app.account.PublicationPeriod
import app.account.UrlBuilder
import app.article.ConfigLoader
import books.BooksRepository
import app.books.flow.BookOpener
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.di.BreakpointResolver
import app.di4.AppContainer
import images.factory.ImageResultFactory
import app.navigation.BaseRouter
import app.newspaper.ui.IdleTimeoutActivity
import app.newspaper.ui.ServiceLocator
import imageurls.PreviewUrl
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.zubeteandroid.R
import java.text.SimpleDateFormat
import java.util.Locale
import mylibrary.LibraryBook

abstract class NewspaperItemBase(
    var newspaper: IssueDetails,
    val subscription: CompositeDisposable,
    val baseUrl: String,
    val thumbnailSize: Int,
    val height: Int,
    val showLabel: Boolean = false,
    val showDate: Boolean = false,
    val showKioskLabel: Boolean = false,
    val filterMode: NewspaperFilter.Mode = NewspaperFilter.Mode.All
) {
    /** The cell's width. */
    val width: Int get() = thumbnailSize

    /** The subscriptions of the cell, disposed together with it. */
    val compositeDisposable: CompositeDisposable get() = subscription

    /**
     * Created per item and used only by createImageRequest to rewrite preview and base URLs with a
     * width parameter.
     */
    val urlResolver = UrlBuilder()

    /**
     * Computed once on first read, so reassigning newspaper afterwards does not change the title;
     * a null title becomes an empty string.
     */
    val titleLazy: Lazy<String> = lazy { newspaper.title ?: "" }
    val title: String get() = titleLazy.value

    /**
     * Cached on first read like the title; subclasses can override isSmartEnabled to ignore this
     * cached value.
     */
    val smartLazy: Lazy<Boolean> = lazy { newspaper.enableSmart }
    open val isSmartEnabled: Boolean get() = smartLazy.value

    /**
     * Read once when the item is built, not on each label check; labelType needs it to be true
     * before it can return Free.
     */
    val featureFlag = AppContainer.getInstance().appConfiguration.catalogSettings.freeLabelEnabled

    /**
     * Stays null unless a subclass supplies one, and then book taps and book opens in openIssue do
     * nothing.
     */
    open val bookHandler: BookOpener? = null

    /**
     * The callback receives the activity and the current download state, and picks one of three
     * actions from that state.
     */
    open fun createActionItem(): DownloadModel {
        return DownloadModel(newspaper, subscription, overlayProvider) {
            activity, _, state ->
            when {
                // While downloading, tapping stops the download on the item; a null item
                // does nothing.
                state.state == NewspaperDownloadProgress.DownloadState.Downloading -> {
                    // A null item makes this a no-op.
                    state.item?.stopDownloading()
                }
                // In the cloud state an idle item opens the book; other publication types do
                // nothing here.
                state.state == NewspaperDownloadProgress.DownloadState.Cloud -> {
                    val item = state.item
                    if (item != null && !item.isDownloading()) {
                        val routerFragment = BaseRouter.findRouterFragment(activity)
                        val book = newspaper
                        when (book) {
                            is Book -> routerFragment?.let {
                                // The router fragment only gates the call; the primary fragment is
                                // what gets passed to the handler.
                                bookHandler?.openBookInActivity(
                                    book,
                                    activity,
                                    BaseRouter.findPrimaryFragment(activity),
                                    subscription
                                )
                            }
                            is LibraryBook -> {
                                // A library entry with no wrapped book opens nothing.
                                book.book?.let { bookInfo ->
                                    routerFragment?.let {
                                        bookHandler?.openBookInActivity(
                                            bookInfo,
                                            activity,
                                            BaseRouter.findPrimaryFragment(activity),
                                            subscription
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached when the item is null or already downloading, so a null item
                        // does nothing and a busy one is stopped.
                        item?.stopDownloading()
                    }
                }
                else -> {
                    // Any state other than Downloading or Cloud opens the issue.
                    openIssue(activity)
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: documents first, then Book, then LibraryBook, then everything
     * else as a dated issue.
     */
    private fun openIssue(activity: Activity) {
        val booksController: BookOpener?
        val book: Book?

        val publication = newspaper as? Publication

        // Documents open through their featured document
        if(publication != null &&
            publication.type == Publication.PublicationType.Document) {
            // With no featured document, one is built from the cid and title, passing "RTL" when
            // radioPlaying is true and "LTR" otherwise.
            val featuredDocument = publication.featuredDocument ?: FeaturedDocumentModel.FeaturedDocument2(
                newspaper.cid,
                newspaper.title ?: "",
                null,
                if(publication.radioPlaying) "RTL" else "LTR",
                null,
                null,
                null
            )
            // The early return keeps documents out of the book and issue routing below.
            DialogLauncher.forDocument(featuredDocument).open(false)
            return
        }

        val routerFragment = BaseRouter.findRouterFragment(activity)
        val owner = newspaper

        when (owner) {
            is Book -> {
                book = owner as? Book
                // Nothing opens unless a router fragment is present in the activity and a handler
                // is set.
                if (routerFragment != null && book != null) {
                    booksController = bookHandler
                    if (booksController != null) {
                        booksController.openBookInActivity(
                            book,
                            activity,
                            BaseRouter.findPrimaryFragment(activity),
                            subscription
                        )
                    }
                }
            }
            is LibraryBook -> {
                book = owner.book
                if (routerFragment != null && book != null) {
                    booksController = bookHandler
                    if (booksController != null) {
                        booksController.openBookInActivity(
                            book,
                            activity,
                            BaseRouter.findPrimaryFragment(activity),
                            subscription
                        )
                    }
                }
            }
            else -> {
                val issueDate = newspaper.issueDate
                val issueCid = newspaper.cid
                val issueLocation = newspaper.serviceName

                // The loader takes the cid in the title field, with the issue date, service name
                // and the frequency parsed from the schedule.
                val info = NewspaperInfo()
                val kind = Publication.parseFrequency(newspaper.schedule)
                info.title = issueCid
                info.date = issueDate
                info.location = issueLocation
                info.kind = kind
                DialogLauncher.openIssue(activity as IdleTimeoutActivity, IssueLoader.LoadOptions(info), null)
            }
        }
    }

    /**
     * Gives an empty string for non-book types and for a LibraryBook whose book is null.
     */
    val authorName2: String get() {
        val book = newspaper
        var auth = ""
        when (book) {
            is Book -> auth = book.authorName
            is LibraryBook ->
                book.book?.let { auth = it.authorName }
        }
        return auth
    }

    open val overlayProvider : BooksRepository? = null

    /**
     * Recomputed on every read. Checks run in priority order: a cid listed as a sample issue wins
     * over Free, and Free wins over Sponsored. For example, a free, sponsored issue under a paid
     * service skips Free and shows Sponsored.
     */
    open val labelType: ItemType
        get() {
            val downloadManager = AppContainer.getInstance().downloadManager
            // Counts as offline only when geofencing is enabled and the current status is
            // disabled.
            val isOffline = downloadManager.geoFenceEnabled && downloadManager.currentStatus.isDisabled
            val serviceName = ServiceLocator.getService()
            var paid = false

            // paid stays false when there is no current service, no cached feed value or no data.
            if(serviceName != null) {
                val result2 = AppContainer.getInstance().feedRepository.getCurrentValue(serviceName)

                if(result2 != null) {
                    val ss = result2.getData()
                    if(ss != null) {
                        paid = ss.paid
                    }
                }
            }

            val conf = AppContainer.getInstance().appConfiguration.catalogSettings
            val cid = newspaper.cid

            return when {
                cid in conf.sampleIssueCids -> ItemType.SampleIssue
                newspaper.isFree && featureFlag && !isOffline && !paid -> ItemType.Free
                newspaper.isSponsored -> ItemType.Sponsored
                else -> ItemType.None
            }
    }

    /**
     * Gives an empty string when there is no issue date. Monthly and irregular titles show the
     * full month name and the year; every other frequency uses the localized resource pattern.
     */
    fun formatIssueDate(context: Context) : String {
        val issueDate = newspaper.issueDate
        return issueDate?.let { dateTime ->
            when(Publication.parseFrequency(newspaper.schedule)) {
                PublicationPeriod.Irregular, PublicationPeriod.Monthly -> {
                    val dateFormatString = "MMMM yyyy"

                    SimpleDateFormat(dateFormatString, Locale.getDefault()).format(dateTime)
                }
                else -> {
                    val dateFormatString = context.getString(
                        R.string.date_format_1)

                    SimpleDateFormat(dateFormatString, Locale.getDefault()).format(dateTime)
                }
            }
        } ?: ""
    }

    /**
     * Tries three sources in order: the item's own preview URL, then a document image key, then
     * page 1 of the issue built from baseUrl. A null result means no image.
     */
    open fun createImageRequest() : Any? {
        val previewUrl = newspaper.previewUrl
        if(previewUrl != null) {
            // The width is snapped to a size step, so nearby thumbnail sizes share the same URL.
            val rewritten = urlResolver.buildUrlWithParameters(previewUrl,
                UrlBuilder.Parameters(width = BreakpointResolver.snapToSizeStep(thumbnailSize)))

            return PreviewUrl(rewritten)
        }
        val publication = newspaper

        if (publication is Publication && publication.type == Publication.PublicationType.Document) {
            val configLoader = ConfigLoader.configSubject.value
            // The identifier joins the config title and the source cid, and the key is the item's
            // cid prefixed with "?".
            val identifier = String.format("%s%s", configLoader?.title, publication.sourceCid)
            val key = "?${newspaper.cid}"

            return ImageResultFactory.create(identifier, key)
        }
        var qualified: IssueDetails = newspaper
        // Night editions are used unless the latest issue dates are listed
        when (val current = qualified) {
            is Publication -> {
                val parent = current.parent

                // A publication with a parent is swapped for the parent, except when the filter
                // lists the latest issue dates.
                if (parent != null && filterMode != NewspaperFilter.Mode.LatestIssueDates) {

                    qualified = parent
                }
            }
        }

        // splitUrl gives a pair of parts or null, and a null pair makes the whole request null.
        val kvps = urlResolver.splitUrl(baseUrl,
            UrlBuilder.Parameters(cid = qualified.cid, page = 1, date = qualified.issueDate, version = qualified.issueVersion, expungeVersion = qualified.expungeVersion, width = BreakpointResolver.snapToSizeStep(thumbnailSize)))

        return kvps?.let { kvp->
            ImageResultFactory.create(kvp.first, kvp.second)
        }
    }

    abstract fun bindView(context: Context, view: View, landscape: Boolean)

    /**
     * labelType in this class yields only None, Free, SampleIssue and Sponsored.
     */
    enum class ItemType {
        None,
        Free,
        SampleIssue,
        SampleBook,
        Sponsored,
        New
    }

    /**
     * Returns the bitmap unchanged; subclasses override this to alter the thumbnail.
     */
    open fun transformBitmap(bm: Bitmap) : Bitmap {
        return bm
    }

    companion object {
        /**
         * The fixed US locale keeps the key's digits independent of the device locale.
         */
        @JvmField
        val DATE_KEY_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.US)
    }
}
