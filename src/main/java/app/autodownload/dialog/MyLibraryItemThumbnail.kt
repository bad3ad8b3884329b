/*
 * Cover cell for a My Library entry, built in Downloaded mode, that picks its cover source and its
 * tap behaviour from the runtime type of the item. The init block keeps edit-mode and selection
 * flags in step with two external streams and republishes their combined state and this item's
 * state events through two subjects. Every subscription, including the renew flow, goes into a
 * CompositeDisposable, so disposing it ends them. Taps in edit mode only post a selection event;
 * otherwise documents, books and issues each open through their own route, and long clicks or an
 * unavailable core service lead to access or renew flows.
 */
package app.autodownload.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import app.account.IssueDetails
import app.account.NewspaperAccess
import app.account.UrlBuilder
import app.autodownload.dialog.NewspaperItemBase.ItemType
import books.BooksRepository
import app.books.flow.BookOpener
import app.books.flow.DialogLauncher
import app.books.flow.RenewBookAction
import app.books.flow.RenewErrorHandler
import app.books.flow.ResultMapper
import app.books2.BookAction
import app.consumers.MyLibraryItem
import app.di.BreakpointResolver
import app.di4.AppContainer
import app.document.MyLibraryDocumentItem
import on.EventBus
import app.events.ItemStateEvent
import app.events.ItemStateEvent.ItemState
import java.text.SimpleDateFormat
import app.navigation.BaseRouter
import app.newspaper.cover.CoverCell
import app.newspaper.ui.IdleTimeoutActivity
import app.pdf.PdfDocumentController
import app.pdf3.PdfLoadKey
import app.util.SelectionEvent
import app.utils.isNotNullOrBlank
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel.FeaturedDocument2
import ep.odyssey.PdfDocument
import images.factory.ImageResultFactory
import imageurls.PreviewUrl
import issue.layout.Page
import issue.layout.PageRect
import mylibrary.MyLibraryBookItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import observers.CallbackObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class MyLibraryItemThumbnail(
    newspaper: IssueDetails,
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    selectedItemsObservable: Observable<*>,
    isInEditModeObservable: Observable<*>
) : CoverCell(
    newspaper,
    subscription,
    baseUrl,
    width,
    height,
    mode = NewspaperFilter.Mode.Downloaded
) {

    /**
     * Both flags are written only by the init subscriptions and read by bindView, toggleSelection
     * and the ready computation.
     */
    var editMode: Boolean = false
    var selected: Boolean = false
    val bookFetcher: BookOpener? = null

    override val bookHandler: BookOpener?
        get() = this.bookFetcher

    val sampleChecker: BooksRepository? = null

    override val overlayProvider: BooksRepository?
        get() = this.sampleChecker

    override val isSmartEnabled: Boolean
        get() = false

    /**
     * BehaviorSubject replays the latest "edit mode and selected" value to new subscribers, while
     * the PublishSubject passes only state events sent after subscribing.
     */
    val readySubject = BehaviorSubject.create<Boolean?>()
    val selectionSubject = PublishSubject.create<ItemState?>()

    val imageCache = UrlBuilder()

    init {

        // Each emission is cast to Boolean, so the stream must emit Booleans or the cast throws;
        // the ready value is recomputed from both flags, so arrival order does not matter.
        subscription.add(
            isInEditModeObservable.subscribe { mode ->
                editMode = mode as Boolean
                readySubject.onNext(editMode && selected)
            }
        )

        subscription.add(
            selectedItemsObservable.subscribe { items ->
                selected = (items as Collection<*>).contains(newspaper)
                readySubject.onNext(editMode && selected)
            }
        )

        // Only events whose item equals this cell's item pass; their types are delivered on the
        // main thread.
        subscription.add(
            EventBus.instance.listen(ItemStateEvent::class.java)
                .filter { it.item == newspaper }
                .map { it.type }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { selectionSubject.onNext(it) })
    }

    override fun createImageRequest(): Any? {
        // The type checks run in order and the first match wins: document item, then book item,
        // then plain library item.
        if (newspaper is MyLibraryDocumentItem) {
            val item = newspaper as MyLibraryDocumentItem
            // A missing cover URL becomes an empty string; if splitUrl then returns null, no
            // request is made.
            val urlMap = item.getCoverUrl(item.getPosition()) ?: ""
            val res = imageCache.splitUrl(
                urlMap,
                UrlBuilder.Parameters(
                    cid = this.newspaper.cid,
                    width = BreakpointResolver.snapToSizeStep(this.width)
                )
            )
            return if (res == null) null else ImageResultFactory.create(res.first, res.second)
        } else if (newspaper is MyLibraryBookItem) {
            val item = newspaper as MyLibraryBookItem
            val url = this.imageCache.buildUrlWithParameters(
                item.getPreviewUrl(), UrlBuilder.Parameters(
                    width = BreakpointResolver.snapToSizeStep(this.width)
                )
            )
            // A null or blank preview URL means no request.
            return if (url.isNotNullOrBlank()) PreviewUrl(url) else null
        } else if (newspaper is MyLibraryItem) {
            val item = newspaper as MyLibraryItem
            // Render the cover from the downloaded PDF when it is available
            if (PdfDocument.isPDFSupported()) {
                // The PDF page is used only when PDF is supported, the item needs a PDF, it is
                // offline-ready and the controller reports ready; any failed check falls through
                // to the base request.
                if (item.needsPdf()) {
                    if (item.isOfflineReady()) {
                        val page = Page(1)
                        page.issue = item
                        page.rect = PageRect(0, 0, item.getPosition(), item.getPageRange())
                        val controller = app.pdf.PdfDocumentController(item, false)
                        if (controller.isReady()) {
                            return PdfLoadKey(controller, page, true)
                        }
                    }
                }
            }
            return super.createImageRequest()
        }
        return super.createImageRequest()
    }

    override val labelType: ItemType get() {
        val myItem = newspaper as? MyLibraryItem
        val myBook = newspaper as? MyLibraryBookItem
        // The first matching case decides: sponsored beats everything, and a shared item with a
        // pending update gets None. SampleBook requires the item to be both a MyLibraryBookItem
        // and a shared MyLibraryItem; a shared item that is not a book gets None, and everything
        // else is New.
        return when {
            myItem?.isSponsored() == true -> ItemType.Sponsored

            myBook != null && sampleChecker?.containsBook(myBook) == true -> ItemType.None

            isSample() && newspaper is MyLibraryBookItem -> ItemType.SampleBook

            myItem?.hasPendingUpdate() == true || isSample() -> ItemType.None

            else -> ItemType.New
        }
    }

    override fun bindView(context: Context, view: View, longClicked: Boolean) {
        // In edit mode a tap only asks to toggle selection; no screen is opened.
        if (editMode) {
            this.toggleSelection()
            return
        }
        // A normal tap opens the item only while the core service is available; long clicks and an
        // unavailable service go to the branches further down.
        if (!longClicked && AppContainer.peekInstance().getCoreService().isAvailable()) {
            if (this.newspaper is MyLibraryDocumentItem) {
                val item = newspaper as MyLibraryDocumentItem
                // The document is rebuilt from the library item with only cid, title and date
                // filled in, the date formatted as eight US-locale digits in year-month-day order,
                // or null if absent.
                DialogLauncher.openDocument(
                    context as IdleTimeoutActivity,
                    FeaturedDocument2(
                        item.getCid().orEmpty(),
                        newspaper.title.orEmpty(),
                        null,
                        (newspaper as MyLibraryDocumentItem).getIssueInfo().date?.let { SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(it) },
                        null,
                        null,
                        null
                    )
                )
            } else if (newspaper is MyLibraryBookItem) {
                val bundle = Bundle()
                val book = (newspaper as MyLibraryBookItem).book
                // Book details read the id under the "book_id" key; a null book puts a null value
                // there.
                bundle.putString("book_id", book?.cid)
                AppContainer.peekInstance().getFavoritesStore()
                    .openBookDetails(BaseRouter.findRouterFragment(context), bundle)
            } else {
                val fragment = BaseRouter.findRouterFragment(context)
                // If no router fragment is found, the tap does nothing.
                if (fragment != null) {
                    AppContainer.peekInstance().getFavoritesStore().openIssueByDateAndService(
                        fragment,
                        newspaper.cid,
                        newspaper.serviceName,
                        newspaper.issueDate
                    )
                }
            }
        } else if (newspaper is MyLibraryBookItem) {
            if (BaseRouter.findRouterFragment(context) != null) {
                val uri = bookFetcher
                if (uri != null) {
                    val item = newspaper as MyLibraryBookItem
                    val activity = context as Activity
                    val fragment = BaseRouter.findPrimaryFragment(context)

                    // Errors are turned into a BookAction by the shared error handler, so the
                    // observer receives an action instead of an error; the work runs on the io
                    // scheduler and results arrive on the main thread.
                    val single = uri.booksRepository.getBookAccess(item.book).onErrorReturn { ResultMapper.ERROR_HANDLER.apply(it) as BookAction }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = CallbackObserver(
                        RenewBookAction(item, uri, activity, fragment!!, compositeDisposable)::invoke,
                        RenewErrorHandler(uri, activity, fragment)::invoke
                    )
                    single.subscribe(observer)
                    // Adding the observer to the cell's disposable cancels the renew flow when
                    // that container is disposed.
                    compositeDisposable.add(observer)
                }
            }
        } else {
            val activity = BaseRouter.findActivity(context)
            if (activity != null) {
                // The reader opens only after the access check calls back; the item must be a
                // MyLibraryItem, or the cast inside throws.
                NewspaperAccess.requireAccess(activity, compositeDisposable, newspaper) {
                    val intent =
                        AppContainer.peekInstance().getFavoritesStore()
                            .getReaderIntent(newspaper as MyLibraryItem)
                    activity.startActivity(intent)
                }
            }
        }
    }

    fun isSample(): Boolean {
        // An item counts as a sample only when it is a MyLibraryItem flagged as shared.
        return newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isShared
    }

    fun toggleSelection() {
        if (newspaper is MyLibraryItem) {
            // The requested state is the opposite of "edit mode and selected": a selected item in
            // edit mode asks for false, any other case asks for true. The cell's selected flag
            // changes only when the selected-items stream emits again.
            val event =
                SelectionEvent(newspaper as MyLibraryItem, !(editMode && selected))
            EventBus.instance.post(event)
        }
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
