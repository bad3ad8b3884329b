/*
 * Opens a book by resolving the license needed to read it, then starts the reader, shows a renewal
 * message or reports an error. openBook runs resolveOpenBook in the background. With no network or
 * an offline service, that path uses the library item's stored license if it is unexpired and the
 * clock is not flagged as tampered. Otherwise it loads the book, its license and any renewal
 * through helper function objects. renewLicense, purchaseBook and createLicense chain repository
 * calls, and applyLicense writes the result back onto the shared library item. Any failure reaches
 * showOpenError, which maps each exception type to a dialog, popup or toast.
 */
package app.books.flow

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.widget.Toast
import app.account.NetworkUtils
import app.account.NewspaperAccess
import app.books2.BookAction
import app.consumers.MyLibraryCatalog
import app.di4.AppContainer
import app.dialog2.DialogClickListener
import app.dialog2.DismissClickListener
import app.ui.BookPurchasePopup
import app.ui.BookPurchasePopup.PurchasePopupContent
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookCanNotBeOpenedOfflineException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicenseMessage
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicenseStatus
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import com.evsanor.zubeteandroid.R
import on.EventBus
import mylibrary.LibraryBook
import pg.ThreadLocalHolder
import progress.ProgressTransformer
import books.BooksRepository
import androidx.appcompat.view.ContextThemeWrapper
import timber.log.Timber
import java.util.Calendar

/**
 * Has no mutable fields of its own; every state change made here lands on LibraryBook items or
 * app-wide singletons.
 */
class BookOpener(
    val booksRepository: BooksRepository,
    private val serviceManager: ServiceManager,
) {

    fun openBookInActivity(
        book: Book,
        activity: Activity,
        fragment: RouterFragment?,
        compositeDisposable: CompositeDisposable,
    ) {
        // Once a license is resolved, a book whose item is offline-ready and has a Book starts the
        // reader activity for a result; any other item is sent to download(false) instead.
        openBook(book, false, activity, fragment, onOpen = { details ->
            val myLibraryBook = details.myLibraryBookItem
            if (myLibraryBook.isOfflineReady() && myLibraryBook.book != null) {
                activity.startActivityForResult(
                    android.content.Intent(activity, com.evsanor.pressreader.android.publications.books.BookReaderActivity::class.java),
                    10001
                )
            } else {
                myLibraryBook.download(false)
            }
        }, compositeDisposable)
    }

    /**
     * On success it either runs onOpen at once or shows the renewal message first; on failure it
     * logs the error and hands it to showOpenError.
     */
    internal fun openBook(
        book: Book?,
        fromNetwork: Boolean,
        activity: Activity,
        fragment: RouterFragment?,
        onOpen: (OpenBookDetails) -> Unit,
        compositeDisposable: CompositeDisposable,
    ) {
        // The chain runs on the io scheduler and delivers on the main thread, so repository and
        // license work stays off the caller's thread while the dialogs below are built on the
        // observer's side; the progress transformer wraps the whole load.
        val openBookSingle = resolveOpenBook(book, fromNetwork)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ProgressTransformer<OpenBookDetails>(activity))
        val observer = ConsumerSingleObserver<OpenBookDetails>({ openBookDetails: OpenBookDetails ->
            val onOpenAction = { onOpen(openBookDetails) }

            // The message is only set on licenses produced by renewal paths; plain fetched or
            // stored licenses carry null here.
            val licenseWithMessage = openBookDetails.licenseWithMessage
            val message = licenseWithMessage.bookRenewLicenseMessage
            // When a message exists, opening the book waits for the Close button; the map button
            // goes to DialogClickListener and does not call onOpen.
            val dialog = message?.let { message ->
                var text = message.text
                message.params?.forEach { (key, value) ->
                    val name = "{$key}"
                    // Each param fills its braced placeholder, e.g. text "Ends {days}" with params
                    // days to "3" becomes "Ends 3"; unmatched placeholders stay as they are.
                    text = text.replace(name, value)
                }

                AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(
                        activity.getString(R.string.books_license_expired_button_open_map),
                        DialogClickListener(fragment, 1)
                    )
                    .setNegativeButton(
                        activity.getString(R.string.close),
                        { _, _ -> onOpenAction() }
                    )
                    .show()
            }

            // show() returns the dialog, so dialog is null only when there was no message, and
            // only then is the book opened right away.
            if (dialog == null) {
                onOpenAction.invoke()
            }
        }, { throwable: Throwable ->
            Timber.tag(TAG).d(throwable.message ?: "")
            showOpenError(activity, fragment, throwable)
        })
        openBookSingle.subscribe(observer)
        // The observer is itself a Disposable, so disposing the caller's CompositeDisposable
        // cancels the load and drops the callbacks.
        compositeDisposable.add(observer)
    }

    internal fun resolveOpenBook(
        book: Book?,
        fromNetwork: Boolean,
    ): Single<OpenBookDetails> {
        // A null book fails first; when online the state is OnlineState; only the offline case
        // reads the stored license.
        return when {
            book == null -> Single.error<OpenBookState>(Exception("Book can not be null."))
            !shouldOpenOffline() -> Single.just<OpenBookState>(
                OpenBookState.OnlineState)
            else -> {
                val myLibraryBookItem = findMyLibraryItem(book)
                val context = AppContainer.getInstance().context
                val license = myLibraryBookItem?.let {
                    val isTimeTampered = NewspaperAccess.isTimeTampered(context)
                    // An item with no endDate counts as not expired.
                    val isExpired = it.endDate?.before(Calendar.getInstance().time) ?: false
                    val offlineLicense = it.license
                    // All three checks must pass; a missing license, past endDate or tampered
                    // clock makes the offline open fail.
                    if (offlineLicense != null && !isExpired && !isTimeTampered) {
                        OpenBookState.Offline(it, offlineLicense)
                    } else {
                        null
                    }
                }
                // The failure becomes BookCanNotBeOpenedOfflineException, which showOpenError
                // shows as the expired-license dialog.
                license?.let { Single.just<OpenBookState>(license) }
                    ?: Single.error(BookCanNotBeOpenedOfflineException())
            }
        }.flatMap { openBookState: OpenBookState ->
            when (openBookState) {
                is OpenBookState.Offline -> Single.just<OpenBookDetails>(
                    OpenBookDetails(openBookState.myLibraryBookItem, LicenseWithMessage(openBookState.license)))
                is OpenBookState.OnlineState -> {
                    // A book without details is fetched again by cid before its license is
                    // requested; a book that already has details is reused as is.
                    val newBook = book?.let { if (it.details == null) booksRepository.getBook(it.cid) else Single.just(it) }
                        ?: Single.error<Book>(Exception("Book can not be null."))
                    // Steps run in order: license load, a side-effect check on success, the
                    // renewal step, then the map into OpenBookDetails that the return type
                    // requires.
                    val loadedLicense = newBook.flatMap { BookLicenseLoader(this@BookOpener, fromNetwork)(it) }
                    val checkedLicense = loadedLicense.doOnSuccess { SampleRemover(fromNetwork, this@BookOpener)(it) }
                    val renewedLicense = checkedLicense.flatMap { BookRenewalAction(this@BookOpener, fromNetwork)(it) }
                    renewedLicense.map { PairToCombinedMapper(it) }
                }
            }
        }
    }

    internal fun loadLicense(
        book: Book,
        fromNetwork: Boolean,
    ): Single<LicenseWithMessage> {
        // The fetched license carries no renewal message.
        return booksRepository.fetchLicense(book, fromNetwork)
            .map { LicenseMapper(it) }
    }

    internal fun createLicense(
        myLibraryBookItem: LibraryBook,
        message: BookRenewLicenseMessage?,
    ): Single<LicenseWithMessage> {
        // The license is applied to the library item before mapping, so the item holds the new
        // license by the time the caller sees it; a null book gives an error.
        return myLibraryBookItem.book?.let { book ->
            booksRepository.fetchLicense(book, myLibraryBookItem.fromNetwork)
                .doOnSuccess { license: License ->
                    applyLicense(myLibraryBookItem, license, myLibraryBookItem.fromNetwork)
                }
                .map { LicenseWithMessageMapper(message)(it) }
        } ?: Single.error(Exception("Create License - book can not be null."))
    }

    // True when the book has to be opened with the locally stored license.
    private fun shouldOpenOffline(): Boolean {
        val service = serviceManager.currentService
        val isOfflineService = service != null && service.isOffline
        // Either a lost connection or an offline current service alone is enough to force the
        // offline path.
        return !NetworkUtils.isConnected() || isOfflineService
    }

    /**
     * Emits Unit when the book may be read, and an exception that showOpenError knows how to
     * present when it may not.
     */
    internal fun purchaseBook(book: Book?, fromNetwork: Boolean): Single<Unit> =
        book?.let {
            // A network-sourced book skips the access check and succeeds immediately.
            if (fromNetwork) {
                Single.just(Unit)
            } else {
                booksRepository.getBookAccess(book)
                    .flatMap<Unit> { bookAction: BookAction ->
                        val item = findMyLibraryItem(book)
                        // Restricted passes without a purchase, Purchase runs checkout, and
                        // Dismissed turns into PaidBookException, which opens the purchase popup.
                        when (bookAction) {
                            is BookAction.Restricted -> Single.just(Unit)
                            is BookAction.Purchase -> booksRepository.checkout(bookAction.product)
                            is BookAction.Dismissed -> Single.error<Unit>(PaidBookException())
                            is BookAction.Empty -> if (item != null) {
                                Single.error<Unit>(RenewBookFailedException())
                            } else {
                                Single.error<Unit>(BookNotAvailableException())
                            }
                        }
                    }
            }
        } ?: Single.error(Exception("Purchase book - book can not be null."))

    /**
     * Asks the repository to renew, then branches on the returned status; a null book gives an
     * error without a request.
     */
    internal fun renewLicense(myLibraryBookItem: LibraryBook): Single<LicenseWithMessage> =
        myLibraryBookItem.book?.let { book ->
            booksRepository.renewLicense(book)
                .flatMap<LicenseWithMessage> { renewLicense: BookRenewLicense ->
                    when (renewLicense.status) {
                        BookRenewLicenseStatus.RENEWED -> {
                            // The renewal's message rides along with the newly fetched license.
                            createLicense(myLibraryBookItem, renewLicense.message)
                        }
                        BookRenewLicenseStatus.PURCHASE_REQUIRED -> {
                            // Errors from the purchase check are first passed through
                            // RenewFailureMapper, then a successful result goes on to
                            // RenewAndFetchAction.
                            purchaseBook(book, false)
                                .onErrorResumeNext { RenewFailureMapper(myLibraryBookItem)(it) }
                                .flatMap { RenewAndFetchAction(this@BookOpener, myLibraryBookItem)(it) }
                        }
                        else -> myLibraryBookItem.license?.let {
                            // Any other status keeps the item's current license but still attaches
                            // the returned message, so openBook shows it before opening.
                            Single.just(
                                LicenseWithMessage(it, renewLicense.message)
                            )
                        }
                            ?: Single.error(Exception("Renew license - License can not be null."))
                    }
                }
        } ?: Single.error(Exception("Renew license - Book can not be null."))

    internal fun showOpenError(
        activity: Activity,
        fragment: RouterFragment?,
        throwable: Throwable,
    ) {
        when (throwable) {
            is PaidBookException -> {
                // The popup needs the fragment's view as its anchor; with no fragment or view,
                // nothing is shown for this error.
                fragment?.view?.let { fragmentContentView ->
                    val context = ContextThemeWrapper(fragmentContentView.context, R.style.Theme_Pressreader)
                    val layoutFun = PurchasePopupContent.DefaultPurchasePopupContent
                    BookPurchasePopup(context, layoutFun, null)
                        .apply {
                            animationStyle = R.style.DropdownPopupAnimation
                            showAtLocation(fragmentContentView, Gravity.CENTER, 0, 0)
                        }
                }
            }

            is RenewBookFailedException, is BookNotAvailableException, is BookCanNotBeOpenedOfflineException -> {
                // These three exceptions share one expired-license dialog whose positive button
                // goes to the map through DialogClickListener.
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.books_license_expired_title))
                    .setMessage(activity.getString(R.string.books_license_expired_message))
                    .setPositiveButton(
                        activity.getString(R.string.books_license_expired_button_open_map),
                        DialogClickListener(fragment, 1)
                    )
                    .setNegativeButton(activity.getString(R.string.close), DismissClickListener.INSTANCE)
                    .show()
            }
            is BookDownloadingLimitException -> {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.books_downloading_limit_message)
                    .setNegativeButton(activity.getString(R.string.btn_ok), DismissClickListener.INSTANCE)
                    .show()
                // Besides the dialog, app storage is told that the limit was reached.
                AppContainer.getInstance().storage.onDownloadingLimitReached()
            }

            else -> Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stamps a 14-day offline window, only while online; e.g. a renewal made now gets an endDate
     * 14 days later, rolling over month and year ends.
     */
    internal fun setOfflineExpiry(renewedBook: LibraryBook) {
        if (!shouldOpenOffline()) {
            renewedBook.endDate = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 14) }.time
            // The updated item is stored in ThreadLocalHolder, so it is visible only to code on
            // this same thread.
            renewedBook
                .also { ThreadLocalHolder.set(it) }
        }
    }

    internal fun applyLicense(
        myLibraryBookItem: LibraryBook,
        license: License?,
        fromNetwork: Boolean
    ) {
        // A null license leaves the item untouched.
        license?.let {
            myLibraryBookItem.listeners.clear()
            // Listeners are replaced, so the item ends up holding only the new license's key.
            myLibraryBookItem.listeners.add(license.key)
            myLibraryBookItem.fromNetwork = fromNetwork
            if (myLibraryBookItem.sendEvent) {
                // The flag is cleared before posting, so the change event fires at most once per
                // item until something sets sendEvent again.
                myLibraryBookItem.sendEvent = false
                EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
            }
            myLibraryBookItem.setLicense(it)
        }
    }

    /**
     * Looks up by itemId; an entry that is not a LibraryBook is returned as null through the as?
     * cast.
     */
    internal fun findMyLibraryItem(book: Book): LibraryBook? =
        AppContainer.getInstance().libraryManager.findByIssueCode(book.itemId) as? LibraryBook

    /**
     * Result of a successful resolve: the library item to open, plus its license and any message.
     */
    data class OpenBookDetails(
        val myLibraryBookItem: LibraryBook,
        val licenseWithMessage: LicenseWithMessage,
    )

    /**
     * The message defaults to null, which openBook reads as no dialog.
     */
    data class LicenseWithMessage(
        val license: License,
        val bookRenewLicenseMessage: BookRenewLicenseMessage? = null,
    )

    /**
     * OnlineState defers license work to the network chain; Offline already carries the stored
     * license to use.
     */
    sealed class OpenBookState {
        object OnlineState : OpenBookState()
        data class Offline(val myLibraryBookItem: LibraryBook, val license: License) : OpenBookState()
    }

    companion object {
        /**
         * Tag passed to Timber when an open error is logged.
         */
        private const val TAG = "OpenBookHelper"
    }
}
