/*
 * Holds My Library list state: a fetching flag, the set of selected items, and a result relay
 * carrying loading or success resources. Event bus subscriptions feed it. Sync starts mark
 * fetching. Selection events edit selectedBooks and republish it. Service pair and service changed
 * events publish loading and then request a refresh. Library changed and reports sent events only
 * request a refresh. The main pipeline first zips the sponsored-books update with the thumbnail
 * URL lookup and publishes loading. After that, every refreshTrigger emission reloads the sorted
 * catalog items as a success result. All subscriptions go into the inherited disposables.
 */
package app.mylibrary

import androidx.lifecycle.MutableLiveData
import account.FunctionConsumer as LambdaConsumer
import books.BooksRepository
import app.books.flow.BookOpener
import app.catalog.lambdas.FunctionConsumer
import app.catalog4.CatalogRepository
import app.account.RadioViewState
import app.account.Resource
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import app.events.ServiceChangedEvent
import app.events.ServicePairEvent
import app.util.SelectionEvent
import app.util.SyncStartedEvent
import app.library2.MyLibraryViewModel.IssueDateComparator
import app.library.sync.BooksRepositoryHolder
import app.library.sync.MyLibrarySyncManager
import app.library.sync.UpdateSponsoredBooksUseCase
import app.utils.addTo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import on.EventBus

class MyLibraryViewModel(
	openBookHelper: BookOpener,
	val booksRepository: BooksRepository,
	deleteMyLibraryItemsUseCase: BooksRepositoryHolder,
	updateSponsoredBooksUseCase: UpdateSponsoredBooksUseCase,
	val updateMyLibraryBookItemsCatalog: MyLibrarySyncManager,
	val myLibraryCatalog: MyLibraryCatalog
) : DisposableViewModel()
{

	val isFetchingRelay = BehaviorSubject.create<Boolean>()
	val selectedItemsRelay = BehaviorSubject.create<Set<MyLibraryItem>>()
	val resultRelay = BehaviorSubject.create<Resource<List<RadioViewState>>>()
	val itemsLiveData = MutableLiveData<MyLibraryItem>()
	val itemList = ArrayList<MyLibraryItem>()
	val selectedBooks = LinkedHashSet<MyLibraryItem>()

	/** The size of one publication cover in the list (px), set from the first item with a known page size. */
	var publicationWidth = 0
	var publicationHeight = 0

	/**
	 * Created with a default value, so the pipeline below loads the list once as soon as it
	 * subscribes, without waiting for an event.
	 */
	val refreshTrigger = BehaviorSubject.createDefault(Unit)

	init
	{

		disposables.addTo(EventBus.observe<SyncStartedEvent>().subscribe(LambdaConsumer({ _ ->
			isFetchingRelay.onNext(true)

		}, 1)))


		disposables.addTo(EventBus.observe<SelectionEvent>().subscribe(Function1Consumer({ event ->
			event as SelectionEvent
			if (event.selected)
			{
				selectedBooks.add(event.item)
			} else
			{
				selectedBooks.remove(event.item)
			}
			// Publishes the same mutable set instance each time, so subscribers hold the live set
			// rather than a snapshot.
			selectedItemsRelay.onNext(selectedBooks)

		}, 0)))

		// Handlers run on the main thread, so the loading state always reaches resultRelay before
		// the refresh request.
		disposables.addTo(EventBus.observe<ServicePairEvent>().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Function1ConsumerC({ _ ->

			resultRelay.onNext(Resource.LoadingResource())
			refreshTrigger.onNext(Unit)
		},0)))


		disposables.addTo((EventBus.observe<ServiceChangedEvent>().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())).subscribe(Function1ConsumerB({ _ ->

			resultRelay.onNext(Resource.LoadingResource())
			refreshTrigger.onNext(Unit)
		}, 0)))


		disposables.addTo(
			EventBus.observe<MyLibraryCatalog.LibraryChangedEvent>().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
				.mainThread()).subscribe(FunctionConsumer({ _ ->
				refreshTrigger.onNext(Unit)
			}, 2))
		)

		disposables.addTo(EventBus.observe<MyLibraryCatalog.ReportsSentEvent>().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
		  refreshTrigger.onNext(Unit)

		})

		disposables.addTo(
			Single.zip(
				updateSponsoredBooksUseCase.invoke(myLibraryCatalog.items),
				CatalogRepository.getThumbnailUrls(AppContainer.peekInstance()
					.serviceManager.service)
					.doOnSuccess { }
			) { _: Unit, _: String -> resultRelay.onNext(Resource.LoadingResource()) }
				.flatMapPublisher {
					// Reached only after both zipped sources succeed. From then on, each refresh
					// request, including the default seeded value, runs a new reload.
					refreshTrigger.toFlowable(BackpressureStrategy.LATEST)
						.flatMapSingle {
							Single.fromCallable {
								// Each reload starts with no selection and an empty item list
								// before the catalog items are sorted again.
								selectedBooks.clear()
								itemList.clear()
								myLibraryCatalog.items.sortedWith(IssueDateComparator())
							}
						}
				}
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					@Suppress("UNCHECKED_CAST")
					resultRelay.onNext(Resource.SuccessResource(it as List<RadioViewState>, false))
				}
		)
	}

	override fun onCleared()
	{
		super.onCleared()
		disposables.dispose()
	}
}
