/*
 * Holds My Library list state and exposes it as BehaviorSubject streams for the screen. Every load
 * path goes through fetchItems, which rereads the catalog on the io scheduler and fills in missing
 * page sizes, and the results land in itemsSubject. Event bus subscriptions made at construction
 * track sync start, item selection and library changes. These, along with the loadItems and
 * refresh observers, sit in the shared disposables. refresh writes the selection's prevent-cleanup
 * flag to the database before reloading.
 */
package app.library2

import app.catalog4.CatalogRepository
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import issue.layout.Page
import app.library.sync.BooksRepositoryHolder
import io.reactivex.rxjava3.subjects.BehaviorSubject
import observers.CallbackObserver
import rxfunctions.ErrorConsumers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import app.di4.AppContainer
import device.DeviceUtils
import on.EventBus
import app.util.SelectionEvent
import app.util.SyncStartedEvent
import com.evsanor.pressreader.android.core.ServiceManager

class MyLibraryViewModel(
    val myLibraryCatalog: MyLibraryCatalog,
    val serviceManager: ServiceManager,
    val deleteMyLibraryItemsUseCase: BooksRepositoryHolder,
) : BaseLibraryViewModel() {
    /**
     * Emits true when a sync starts and false when refreshed results arrive; it holds no value
     * until the first change.
     */
    val loadingState = BehaviorSubject.create<Boolean>()
    /**
     * Each emission is the same mutable selectedSet instance, not a copy.
     */
    val selectedItems = BehaviorSubject.create<Set<MyLibraryItem>>()
    val itemsSubject = BehaviorSubject.create<List<MyLibraryItem>>()
    val countSubject = BehaviorSubject.create<Int>()

    /** Whether the list is in edit mode, where a tap selects an item instead of opening it. */
    val editMode = BehaviorSubject.createDefault(false)

    fun setEditMode(enabled: Boolean) = editMode.onNext(enabled)

    /** The downloaded issues, as last loaded. */
    val downloadedIssues: BehaviorSubject<List<MyLibraryItem>> get() = itemsSubject

    /** How many issues the downloaded row shows at once. */
    val maxVisibleIssues: BehaviorSubject<Int> get() = countSubject

    /** Whether the selection toolbar shows: it does while any item is selected. */
    val toolbarState: io.reactivex.rxjava3.core.Observable<Boolean> get() = selectedItems.map { it.isNotEmpty() }
    /**
     * Items appended by fetchItems; LoadItemsCallable empties it before every read, so it reflects
     * the latest load.
     */
    val loadedItems = mutableListOf<MyLibraryItem>()
    val selectedSet = mutableSetOf<MyLibraryItem>()
    @JvmField
    var loading: Boolean = false
    var screenHeight = 0
    var screenWidth = 0

    init {
        disposables.add(
            EventBus.instance.observe(SyncStartedEvent::class.java).subscribe {
                loading = true
                loadingState.onNext(true)
            }
        )
        disposables.add(
            EventBus.instance.observe(SelectionEvent::class.java).subscribe { event ->
                if (event.selected) {
                    selectedSet.add(event.item)
                } else {
                    selectedSet.remove(event.item)
                }
                selectedItems.onNext(selectedSet)
            }
        )
        disposables.add(
            EventBus.instance.observe(MyLibraryCatalog.LibraryChangedEvent::class.java).subscribe {
                // A library change triggers a full reread that publishes items but leaves
                // loadingState untouched.
                fetchItems().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(CallbackObserver(itemsSubject::onNext, ErrorConsumers.ERROR_CONSUMER))
            }
        )

    }

    fun loadItems(
        size: Int,
        screenWidth: Int,
        screenHeight: Int
    ): Observable<List<MyLibraryItem>> {
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
        itemWidth = size
        // Height is 1.29 times the width, truncated: a size of 200 gives 258.
        itemHeight = (size.toFloat() * 1.29f).toInt()

        val thumbnailPath =
            CatalogRepository.getThumbnailUrls(serviceManager.defaultService)
        val fetch = fetchItems()
        // The thumbnail base URL and the item list are fetched together, so items are published
        // only after both succeed, and baseUrl is set before that emission.
        val zip = Single.zip(thumbnailPath, fetch) { url: String, list: List<MyLibraryItem> -> BaseUrlPairer(url, list) }

        val items = zip.map {
            baseUrl = it.first
            it.second
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackObserver<List<MyLibraryItem>>({ this.itemsSubject.onNext(it) }, ErrorConsumers.ERROR_CONSUMER)
        items.subscribe(observer)
        this.disposables.add(observer)
        // Returns the subject rather than a one-shot result, so callers also receive later reloads
        // and get the latest list on subscribe.
        return itemsSubject
    }

    private object BaseUrlPairer : Function2<String, List<MyLibraryItem>, Pair<String, List<MyLibraryItem>>> {
        override fun invoke(baseUrl: String, items: List<MyLibraryItem>): Pair<String, List<MyLibraryItem>> {
            return Pair(baseUrl, items)
        }
    }

    fun refresh(preventCleanup: Boolean) {
        val itemsAction = PreventCleanupTask(this, preventCleanup)
        val handler = Completable.fromAction(itemsAction)

        val observer = CallbackObserver<List<MyLibraryItem>>({
            loading = false
            loadingState.onNext(false)
            itemsSubject.onNext(it)
        }, ErrorConsumers.ERROR_CONSUMER)
        // delaySubscription runs PreventCleanupTask to completion before the catalog is reread; an
        // error from the task skips the fetch and reaches the error consumer.
        fetchItems().delaySubscription(handler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
        disposables.add(observer)
    }

    fun fetchItems() =
            Single.fromCallable(LoadItemsCallable(this))
                    .map {
                        val iterator = it.iterator()
                        while (iterator.hasNext()) {
                            val myLibraryItem = iterator.next()
                            // An item missing either dimension takes both from Page.rectOf, width
                            // into position and height into pageRange; a null rect leaves them as
                            // they were.
                            if (myLibraryItem.position == 0
                                    || myLibraryItem.pageRange == 0) {
                                val pageRect = Page.rectOf(myLibraryItem)
                                if (pageRect != null) {
                                    myLibraryItem.position = pageRect.width
                                    myLibraryItem.pageRange = pageRect.height
                                }
                            }
                            // Dimensions are derived only while itemWidth or itemHeight is still
                            // 0, so after a loadItems call with a positive size this step is
                            // skipped.
                            if (myLibraryItem.position != 0 && myLibraryItem.pageRange != 0
                                    && (itemWidth == 0 || itemHeight == 0)) {
                                _roundCopy(myLibraryItem.position, myLibraryItem.pageRange)
                            }
                        }
                        loadedItems.addAll(it)
                        it
                    }
                    .subscribeOn(Schedulers.io())

    fun setLoading(loading: Boolean) {
        this.loading = loading
        loadingState.onNext(loading)
        if (!this.loading) {
            selectedSet.clear()
        }
    }

    // Derives the item height from the page proportions, capped to a share of the screen height.
    private fun _roundCopy(position: Int, pageRange: Int) {
        // For example, a page with position 600 and pageRange 800 at itemWidth 300 gives a height
        // of 400. On a phone with screenHeight 700 the cap is 350, so the width shrinks to 262 and
        // the height to 350, keeping the ratio.
        itemHeight = (pageRange.toFloat() / position * itemWidth).toInt()
        // The cap is a third of the screen height on a tablet taller than it is wide, and half
        // otherwise.
        val c = if (DeviceUtils.isTablet() && screenHeight > screenWidth) 0.33 else 0.5
        val maxHeight = screenHeight * c
        if (itemHeight > maxHeight) {
            itemWidth = ((maxHeight / itemHeight.toDouble()) * itemWidth).toInt()
            itemHeight = maxHeight.toInt()
        }
        // The final height is saved in user preferences under publications_last_calculated_height,
        // written asynchronously by apply.
        AppContainer.peekInstance().userPreferences.preferences.edit()
            .putInt("publications_last_calculated_height", itemHeight)
            .apply()
    }

    /**
     * Sorts newest issue date first by swapping the arguments; a null item throws at the non-null
     * assertion.
     */
    class IssueDateComparator : Comparator<MyLibraryItem> {

        override fun compare(o1: MyLibraryItem?, o2: MyLibraryItem?): Int {
            return compareValues(o2!!.issueDate, o1!!.issueDate)
        }
    }
}
