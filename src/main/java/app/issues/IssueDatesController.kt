/*
 * Keeps the latest issue dates for one cid under the current service and republishes them through
 * a BehaviorSubject, which replays the newest value to each new subscriber. Loading asks the
 * repository for a subject keyed by the service and cid, maps each publication resource to an
 * issue-date resource and forwards it. Construction loads once, then listens on the main thread
 * for ServicePairEvent; each event clears the previous load, swaps the service and loads again.
 * The listener lives in subscriptions and the per-service load in loadSubscriptions, so a reload
 * drops the old feed while the listener stays.
 */
package app.issues

import app.account.Resource
import app.catalog.lambdas.LatestIssuesRepository
import app.di4.AppContainer
import app.events.ServicePairEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import on.EventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Date

class IssueDatesController(private val cid: String,
                           internal val repository: LatestIssuesRepository) {

    internal var service: Service? = AppContainer.instance.serviceManager.getCurrentService()
    internal val subscriptions = CompositeDisposable()
    internal val loadSubscriptions = CompositeDisposable()

    /** The cid whose issue dates this controller loads. */
    val catalogId: String get() = cid
    internal val issuesSubject = BehaviorSubject.create<Resource<List<IssueDateInfo>>>()

    internal var lastRefresh: Date? = null

    init {
        loadIssues()
        subscriptions.add(EventBus.listen(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    loadSubscriptions.clear()
                    // The previous load was cleared just above, so results for the old service
                    // stop reaching issuesSubject before the new one starts.
                    service = event.service
                    loadIssues()
                })
    }

    private fun loadIssues() {
        // With no service nothing loads, and issuesSubject stays empty until a ServicePairEvent
        // supplies one.
        val s = service ?: return
        repository.getOrCreateSubject(Pair(s, cid))
                .map(IssueDatesMapper::invoke)
                .subscribe { issuesSubject.onNext(it) }
                .also { loadSubscriptions.add(it) }
    }

    private object IssueDatesMapper : (Resource<List<Publication>>) -> Resource<List<IssueDateInfo>> {
        override operator fun invoke(it: Resource<List<Publication>>): Resource<List<IssueDateInfo>> {
            // A resource without data yields an empty list rather than null.
            val issues = it.getData()?.map { p -> IssueDateInfo(p) } ?: emptyList()
            return it.map(issues)
        }
    }
}
