package app.catalog4

import app.newspaper.ui.ServiceLocator
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import bus.KeyUtils
import java.util.Random
import java.util.concurrent.Callable

object CatalogRepository {
    val imageEndpoints: List<String> =
        listOf("https://cdn-img.example/imaging/docserver/getimage.aspx")

    /**
     * Starts with an empty string, which is replaced by each thumbnail URL picked.
     */
    val thumbnailSubject: cr.a_2<String> = cr.a_2.w("")

    @Suppress("UNCHECKED_CAST")
    fun getImagesUrls(service: Service?): fq.v<String> {
        return fq.v.q<String>(ImageUrlTask(service, 0) as Callable<String>)
            .C(br.a_2.c)
            .w("https://cdn-res.example/res/en-us/g3/t259784075/images/")
            .f(KeyUtils.key("${service?.name}/getImagesUrls"))
    }

    @Suppress("UNCHECKED_CAST")
    fun getThumbnailUrls(service: Service?): fq.v<String> {
        return fq.v.q<List<String>>(CatalogTask(service, 0) as Callable<List<String>>)
            .C(br.a_2.c)
            .w(imageEndpoints)
            .f(KeyUtils.key("${service?.name}/getThumbnailUrls"))
            .s(RandomStringPicker)
    }

    fun getClientConfig(): fq.v<JsonElement> {
        return RestRequest(ServiceLocator.service, "v1/clientconfig")
            .get()
            .f(KeyUtils.key("v1/clientconfig"))
    }

    private object RandomStringPicker : (List<String>) -> String {
        override fun invoke(urls: List<String>): String {
            // An empty list would make nextInt throw, so callers must supply at least one URL.
            val selected = urls[Random().nextInt(urls.size)]
            // Each pick is also pushed to thumbnailSubject for observers.
            thumbnailSubject.b(selected)
            return selected
        }
    }
}
