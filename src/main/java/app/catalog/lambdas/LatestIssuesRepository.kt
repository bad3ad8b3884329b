package app.catalog.lambdas

import app.account.Resource
import app.account.ValueHolder
import app.account.dataOf
import app.account.isEmpty
import app.account.isLoading
import app.account.isSuccess
import app.account.toLoading
import on.EventBus
import app.data.NewspaperDao
import app.di4.AppContainer
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.ext.ConditionalDispatcher
import app.ext.ResultMapper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import java.util.Collections
import java.util.Date
import org.joda.time.DateTime
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

/**
 * Keeps per-service caches of issue lists. A list keyed by a cid string goes through a
 * BehaviorSubject so that several observers share one load, while section lists sit in a plain map
 * with queued callbacks. All cache maps are read and written from main-thread callbacks.
 */
class LatestIssuesRepository(
    val pageSize: Int = 31,
    private val issueLimit: Int = 1000
) {
    /**
     * Holds every Rx subscription the repository starts: the two event-bus listeners plus each
     * fetch and observer subscription.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Created on first use only, so building the repository never touches the data access object.
     */
    internal val issueApi: Lazy<NewspaperDao> = lazy { ServiceAccessor() as NewspaperDao }

    /**
     * The key's string is either one cid or several cids joined by commas, as split by parseCids.
     */
    internal val latestIssueDates = hashMapOf<Pair<Service, String>, Date>()
    internal val issueSubjects = hashMapOf<Pair<Service, String>, BehaviorSubject<Resource<List<Publication>>>>()
    /**
     * Set by getCachedIssues when a caller asks while a load is running; the running fetch checks
     * it when it finishes and re-runs getCachedIssues once.
     */
    internal val pendingLoads = hashMapOf<Pair<Service, String>, Boolean>()

    internal val sectionIssues = hashMapOf<Pair<Service, Section>, Resource<List<Publication>>>()
    internal val pendingSectionLoads = hashMapOf<Pair<Service, Section>, Boolean>()
    /**
     * Completion callbacks from callers that arrived while a section load was in flight; each is
     * invoked once by finishSectionLoad.
     */
    private val waitingSectionCallbacks = hashMapOf<Pair<Service, Section>, MutableList<(Resource<List<Publication>>) -> Unit>>()

    /**
     * With a positive page size, a fetch keeps every returned date; otherwise the count is capped
     * at issueLimit.
     */
    private val limitByPageSize: Boolean = pageSize > 0

    init {
        // Drop cached data of services that are no longer available
        val serviceFlagDisposable = EventBus.instance.observe(ServiceFlagEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { Companion.purgeUnsubscribedServices(this) }
        compositeDisposable.add(serviceFlagDisposable)

        val servicePairDisposable = EventBus.instance.observe(ServicePairEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { Companion.purgeUnsubscribedServices(this) }
        compositeDisposable.add(servicePairDisposable)
    }

    /**
     * CompositeDisposable.clear disposes every subscription held, including the two event-bus
     * listeners registered in init, while still accepting new ones afterwards.
     */
    fun clearCache() {
        pendingLoads.clear()

        issueSubjects.clear()

        latestIssueDates.clear()

        pendingSectionLoads.clear()
        waitingSectionCallbacks.clear()

        sectionIssues.clear()

        compositeDisposable.clear()
    }

    /**
     * "a,b" gives ["a", "b"] and "a" gives ["a"]; an empty string also yields a one-element list,
     * which keeps cids.first() in fetchIssues from throwing.
     */
    internal fun parseCids(pair: Pair<Service, String>): List<String> {
        return if (pair.second.contains(','))
            pair.second.split(',')
        else
            listOf(pair.second)
    }

    /**
     * Returns false while a load runs, or when a successful list does not hold exactly pageSize
     * items. With pageSize 31, a first page of 31 triggers an appending fetch and true, but 20
     * items return false.
     */
    fun loadAllIssuesIfNeeded(key: Pair<Service, String>): Boolean {

        val current = getOrCreateSubject(key).value

        if (current.isLoading) return false
        if (current.isSuccess && (current.dataOf()?.size ?: 0) != pageSize) {
            return false
        }

        Timber.tag("LatestIssuesRepository").d("Loading all issues")

        fetchIssues(key, {}, false)

        return true
    }

    fun observeIssues(
        key: Pair<Service, String>,
        loadCallback: ((Resource<List<Publication>>) -> Unit)?
    ) {
        val subject = getOrCreateSubject(key)

        val current = subject.value
        // The subject is created with an EmptyResource default, so any non-loading state triggers
        // a forced first-page fetch before the callback subscribes. The new subscriber therefore
        // first sees the loading state.
        if (current != null &&
            current !is Resource.LoadingResource
        ) {
            // Reload the first page unless a load is already running
            Timber.tag("LatestIssuesRepository").d("Loading first page of issues")
            fetchIssues(key, {}, true)
        }

        if (loadCallback != null) {
            // The holder lets the consumer reach its own subscription, which is only known once
            // subscribe returns.
            val disposable = ValueHolder<Disposable>()
            val observable = subject.observeOn(AndroidSchedulers.mainThread())
            val consumer = ConditionalDispatcher(ResultMapper, loadCallback, compositeDisposable, disposable)
            disposable.value = observable.subscribe(consumer)

            // The subscription is added to the composite only if it is still live after subscribe
            // returns.
            if (!disposable.value.isDisposed) {
                compositeDisposable.add(disposable.value)
            }
        }
    }

    private fun fetchIssues(
        key: Pair<Service, String>,
        loadCallback: (Resource<List<Publication>>) -> Unit,
        forceReload: Boolean
    ) {
        val subject = getOrCreateSubject(key)
        val current = subject.value
        val service = key.first
        // Pushed synchronously before the async work starts, so callers reading subject.value
        // right after this call see the loading state.
        subject.onNext(current.toLoading())

        val cids = parseCids(key)
        // One cid goes in the cid field with an empty list; several go in cidList with cid null.
        // "x,y" gives cid null and cidList [x, y].
        val filter = NewspaperFilter(
            NewspaperFilter.Mode.All,
            "",
            NewspaperFilter.Sort.Date,
            cid = if (cids.size > 1) null else cids.first(),
            cidList = if (cids.size <= 1) emptyList() else cids,
            services = Collections.singletonList(key.first)
        )

        // Marker list; receiving this exact instance means nothing was loaded
        val placeholder: List<Publication> = ArrayList()

        // For an offline service, the query is skipped and the placeholder list is emitted
        // instead.
        Single.fromCallable { service.isOffline }
            .flatMap {
                if (it) {
                    Single.just(placeholder)
                } else {
                    issueApi.value.queryAsync(filter)
                }
            }
            .flatMap { NewspaperListMapper(placeholder, current, this, key, forceReload).invoke(it) ?: Single.error(NullPointerException()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { pair ->
                    val reloadPending = pendingLoads[key] ?: false
                    val dates = pair.first
                    val newspapers = pair.second
                    // Compared by identity, so an empty list returned by the API still counts as
                    // loaded and only the placeholder means nothing was fetched.
                    if (dates != null && newspapers !== placeholder) {
                        // With pageSize 0 and 1500 dates, count is 1000; with pageSize 31, every
                        // date is kept.
                        val count = if (limitByPageSize) dates.size else minOf(issueLimit, dates.size)
                        val first = newspapers.firstOrNull()
                        val actual: Resource.SuccessResource<List<Publication>> = if (count > 0 && first != null) {

                            val multi = key.second.contains(',')
                            // The last date becomes the stored latest date. For a single cid it is
                            // moved back one minute, so 10:00 is stored as 09:59.
                            dates.lastOrNull()?.date?.let {
                                if (multi)
                                    latestIssueDates[key] = it
                                else {
                                    latestIssueDates[key] = DateTime(it).minusMinutes(1).toDate()
                                }
                            }

                            val results = mutableListOf<Publication>()
                            for (i in 0 until count) {
                                val info = dates[i]
                                // Multiple cids match each date to the newspaper with that cid and
                                // skip dates with no match; a single cid reuses the first
                                // newspaper for every date.
                                val match = if (multi) newspapers.firstOrNull { it.cid == info.cid } else first

                                match?.let {
                                    // The parent is prepended only for the first date and then
                                    // cleared on the source object, so later clones of the same
                                    // newspaper carry no parent.
                                    if (it.parent != null && i == 0) {
                                        results.add(it.parent!!.clone() as Publication)
                                        it.parent = null
                                    }
                                    // clone to create brand new instance for each issue
                                    val targetObject = it.clone() as Publication
                                    targetObject.issueDate = info.date
                                    targetObject.issueVersion = info.version
                                    targetObject.expungeVersion = info.expungeVersion
                                    results.add(targetObject)
                                }
                            }

                            Resource.SuccessResource(results, false)
                        } else {
                            Resource.SuccessResource(emptyList(), false)
                        }

                        // Always replace existing data if force reload is true
                        if (forceReload) {
                            subject.onNext(actual)
                        } else {
                            // Appending reads the subject's current value, which is the loading
                            // state pushed at the start of this fetch, and adds the new page after
                            // its data.
                            val loaded = subject.value

                            val results = mutableListOf<Publication>()
                            results.addAll(loaded.dataOf() ?: emptyList())
                            results.addAll(actual.data)
                            // The flag is true only when the appended page holds exactly pageSize
                            // items.
                            subject.onNext(
                                Resource.SuccessResource(
                                    results,
                                    forceReload || (actual.data.size == pageSize && actual.data.isNotEmpty())
                                )
                            )
                        }

                        loadCallback(actual)
                    } else if (forceReload) {
                        // Nothing was loaded, so the state from before the fetch is restored in
                        // place of the loading state. Only a forced reload reports EmptyResource
                        // to its callback.
                        current?.let { subject.onNext(it) }
                        loadCallback(Resource.EmptyResource())
                    } else {
                        current?.let { subject.onNext(it) }
                    }

                    // The pending flag was read before this result was applied, so the repeated
                    // getCachedIssues call sees the new subject value and passes this fetch's
                    // callback along.
                    if (reloadPending) {
                        pendingLoads.remove(key)
                        getCachedIssues(key, loadCallback)
                    }
                },
                ErrorResultHandler(current, subject, loadCallback)
            ).let { compositeDisposable.add(it) }
    }

    /**
     * Returns the subject's value. During a load it only marks a reload as pending. When empty it
     * starts a forced fetch and returns the loading state that fetch has just pushed.
     */
    fun getCachedIssues(
        key: Pair<Service, String>,
        loadCallback: (Resource<List<Publication>>) -> Unit
    )
            : Resource<List<Publication>>? {
        val subject = getOrCreateSubject(key)

        var current = subject.value
        if (current is Resource.LoadingResource) {
            pendingLoads[key] = true
        } else if (current.isEmpty) {
            fetchIssues(key, loadCallback, true)
            current = subject.value
        }

        return current
    }

    /**
     * Section lists bypass the subjects. A request during a running load queues its callback, and
     * an empty entry starts one load whose result goes to this caller and to all queued callers.
     */
    fun getSectionIssues(key: Pair<Service, Section>, loadCompletion: (Resource<List<Publication>>) -> Unit)
            : Resource<List<Publication>>? {
        var current = sectionIssues[key]
        if (current is Resource.LoadingResource) {
            pendingSectionLoads[key] = true
            waitingSectionCallbacks.getOrPut(key) { mutableListOf() }.add(loadCompletion)
        } else if (current.isEmpty) {

            // A missing entry starts from EmptyResource, so success, error and restore all derive
            // from a non-null base.
            val existing = sectionIssues[key] ?: Resource.EmptyResource()

            val service = key.first
            sectionIssues[key] = existing.loading()

            // A section that names its cids is limited to them.
            val filter = NewspaperFilter(NewspaperFilter.Mode.All, "", key.second.sort.toNewspaperFilterSortType(),
                    cidList = key.second.cidFilter?.asCid()?.cid?.split(',') ?: emptyList(), services = Collections.singletonList(key.first))


            // Identity marker for the offline case, as in fetchIssues.
            val placeholder: List<Publication> = ArrayList()

            Single.fromCallable { service.isOffline }
                .flatMap {
                    if (it) {
                        Single.just(placeholder)
                    } else {
                        issueApi.value.queryAsync(filter)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { newspapers ->
                        // store the loaded data
                        if (newspapers !== placeholder) sectionIssues[key] = existing.success(newspapers)
                        else sectionIssues[key] = existing
                        // If the service is offline the entry from before the load is restored.
                        loadCompletion(sectionIssues[key] ?: existing)
                        // Waiting callers get the same resource that was just stored for this key.
                        finishSectionLoad(key, sectionIssues[key] ?: existing)
                    },
                    { throwable ->
                        sectionIssues[key] = existing.toError(throwable.message.orEmpty(), true)
                        loadCompletion(sectionIssues[key] ?: existing.toError(throwable.message.orEmpty(), true))
                        // On failure, the stored error is the base resource with the throwable's
                        // message, or an empty message when it has none.
                        finishSectionLoad(key, sectionIssues[key] ?: existing)
                    }
                ).let {
                    compositeDisposable.add(it)
                }

            // Read after the load started, so the caller gets the loading state set above.
            current = sectionIssues[key]
        }

        return current
    }

    /**
     * The callback list is removed before the loop runs, so each queued callback runs at most once
     * per load.
     */
    private fun finishSectionLoad(key: Pair<Service, Section>, result: Resource<List<Publication>>) {
        pendingSectionLoads.remove(key)
        waitingSectionCallbacks.remove(key)?.forEach { it(result) }
    }

    /**
     * Each key gets one subject, which starts with EmptyResource, so its value is non-null when
     * read.
     */
    fun getOrCreateSubject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Publication>>> {
        var subject = issueSubjects[key]
        if (subject == null) {
            subject = BehaviorSubject.createDefault(Resource.EmptyResource<List<Publication>>())
            issueSubjects[key] = subject
        }
        return subject
    }

    companion object {

        /**
         * Runs on the main thread from the event-bus listeners. It removes cached subjects and
         * section lists whose service is no longer in the service manager's list.
         */
        private fun purgeUnsubscribedServices(repository: LatestIssuesRepository) {
            // Purge invalid services from all caches
            val services = AppContainer.peekInstance().serviceManager.services

            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the map.
            repository.issueSubjects.iterator().let { it ->
                while (it.hasNext()) {
                    val entry = it.next()
                    if (!services.contains(entry.key.first)) {
                        it.remove()
                    }
                    // The pending flag is dropped for every visited key, whether or not its
                    // subject was removed.
                    repository.pendingLoads.remove(entry.key)
                }
            }

            // Same pass for section caches, also clearing each visited key's pending flag.
            repository.sectionIssues.iterator().let { it ->
                while (it.hasNext()) {
                    val entry = it.next()
                    if (!services.contains(entry.key.first)) {
                        it.remove()
                    }
                    repository.pendingSectionLoads.remove(entry.key)
                }
            }
        }
    }
}
