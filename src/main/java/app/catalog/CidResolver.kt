package app.catalog

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.core.Single

object CidResolver {
    /** The stored publication with [cid] in [service]; fails with NoSuchElementException when there is none. */
    @JvmStatic
    fun fetchCid(service: Service?, cid: String?): Single<Publication> = Single.fromCallable {
        AppContainer.peekInstance().networkClient.findNewspaper(service, cid.orEmpty())
            ?: throw NoSuchElementException(cid)
    }
}
