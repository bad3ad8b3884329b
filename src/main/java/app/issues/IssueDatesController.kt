package app.issues

import app.account.Resource
import app.catalog.lambdas.LatestIssuesRepository
import app.di4.AppContainer
import app.events.ServicePairEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import on.EventBus
import java.util.Date

/**
 * Reloads issue dates for one cid and re-targets them whenever the paired service changes, so
 * issuesSubject keeps the current service's data.
 */
class IssueDatesController(private val cid: String,
                           private val repository: LatestIssuesRepository) {

    private var service: Service? = AppContainer.instance.serviceManager.getCurrentService()
    private val subscriptions = hq.a_2()
    private val loadSubscriptions = hq.a_2()
    private val issuesSubject = cr.a_2.create<Resource<List<IssueDateInfo>>>()

    private var lastRefresh: Date? = null

    init {
        loadIssues()
        subscriptions.b(EventBus.listen(ServicePairEvent::class.java)
                .i(gq.a_2.a())
                .j { event ->
                    loadSubscriptions.d()
                    service = event.service
                    loadIssues()
                })
    }

    private fun loadIssues() {
        // With no current service nothing is loaded; a later ServicePairEvent will trigger the
        // load.
        val s = service ?: return
        // The repository is keyed by service and cid, so the same pair shares one subject.
        repository.getOrCreateSubject(Pair(s, cid))
                .n(IssueDatesMapper::invoke)
                .p { issuesSubject.b(it) }
                .also { loadSubscriptions.b(it) }
    }

    private object IssueDatesMapper : (Resource<List<Publication>>) -> Resource<List<IssueDateInfo>> {
        override operator fun invoke(it: Resource<List<Publication>>): Resource<List<IssueDateInfo>> {
            // A resource with null data maps to an empty list, while its state is kept by map.
            val issues = it.data?.map(::IssueDateInfo) ?: emptyList()
            return it.map(issues)
        }
    }
}
