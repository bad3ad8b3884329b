package app.catalog4

import app.tasks.ServiceTask
import com.evsanor.pressreader.android.core.Service
import concurrency.AppSchedulers
import io.reactivex.rxjava3.core.Single
import issues.IssueItem

object CatalogRequests {
    @JvmStatic
    fun loadSubscriptions(service: Service): Single<Any> = Single.fromCallable(ServiceTask(service, 2))
        .subscribeOn(AppSchedulers.IO)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun loadUserBundles(service: Service?): Single<List<IssueItem>> =
        (Single.fromCallable(BundleLoader(service, 0)) as Single<List<IssueItem>>)
            .subscribeOn(AppSchedulers.IO)
}
