/*
 * Wraps catalog and account calls as RxJava Singles. The callable-based calls do nothing until
 * subscription and then run their blocking work on the IO scheduler. cancelBundle sends a REST
 * DELETE for one bundle.
 */
package app.catalog4

import app.tasks.ServiceTask
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import issues.IssueItem
import java.util.concurrent.Callable

object CatalogRequests {
    @JvmStatic
    fun loadSubscriptions(service: Service): Single<Any> = Single.fromCallable(ServiceTask(service, 2) as Callable<Any>)
        .subscribeOn(Schedulers.io())

    /**
     * The unchecked cast holds because BundleLoader with kind 0 returns an ArrayList of IssueItem.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun loadUserBundles(service: Service?): Single<List<IssueItem>> =
        Single.fromCallable(BundleLoader(service, 0) as Callable<List<IssueItem>>)
            .subscribeOn(Schedulers.io())

    /** Cancels the reader's subscription to a bundle. */
    @JvmStatic
    fun cancelBundle(bundleId: String, service: Service?): Single<JsonElement> =
        RestRequest(service, "v1/accounts/current/bundles/$bundleId").delete()
}
