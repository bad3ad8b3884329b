/*
 * Exposes catalog lookups as RxJava Singles. The image base URL and the thumbnail host come from
 * server requests run on the io scheduler, and each is replaced by a fixed fallback on error. The
 * client config comes from a REST call. Every thumbnail URL that gets picked is also pushed to
 * thumbnailSubject.
 */
package app.catalog4

import app.newspaper.ui.ServiceLocator
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import bus.KeyUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Random
import java.util.concurrent.Callable
import app.catalog.CidResolver

object CatalogRepository {
    val imageEndpoints: List<String> =
        listOf("https://cdn-img.example/imaging/docserver/getimage.aspx")

    /**
     * Replays the latest picked thumbnail URL to new subscribers and holds a default until the
     * first pick.
     */
    val thumbnailSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    @Suppress("UNCHECKED_CAST")
    fun getImagesUrls(service: Service?): Single<String> {
        // ImageUrlTask with kind 0 performs the request; any failure, including the exception
        // thrown for a null service, yields the fixed fallback URL.
        return Single.fromCallable<String>(ImageUrlTask(service, 0) as Callable<String>)
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem("https://cdn-res.example/res/en-us/g3/t259784075/images/")
            .compose(KeyUtils.key("${service?.getName()}/getImagesUrls"))
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getThumbnailUrls(service: Service?): Single<String> {
        // The fallback replaces only errors; an empty but successful list reaches the picker,
        // where nextInt(0) throws and the Single fails.
        return Single.fromCallable<List<String>>(CatalogTask(service, 0) as Callable<List<String>>)
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(imageEndpoints)
            .compose(KeyUtils.key("${service?.getName()}/getThumbnailUrls"))
            .map(RandomStringPicker)
    }

    @JvmStatic
    fun getClientConfig(): Single<JsonElement> {
        return RestRequest(ServiceLocator.getService(), "v1/clientconfig")
            .get()
            .compose(KeyUtils.key("v1/clientconfig"))
    }

    /**
     * Picks a uniformly random URL, for example index 2 of three, and publishes it to
     * thumbnailSubject before returning it.
     */
    private object RandomStringPicker : (List<String>) -> String {
        override fun invoke(urls: List<String>): String {
            val selected = urls[Random().nextInt(urls.size)]
            thumbnailSubject.onNext(selected)
            return selected
        }
    }

    /** The cid of the stored publication with [cid], as the catalog spells it; [cid] itself when none is stored. */
    @JvmStatic
    fun loadCid(cid: String?): Single<String> =
        CidResolver.fetchCid(ServiceLocator.getService(), cid)
            .map { it.cid ?: cid.orEmpty() }
            .onErrorReturnItem(cid.orEmpty())
}
