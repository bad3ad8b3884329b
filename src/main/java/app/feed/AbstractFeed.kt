package app.feed

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonArray
import io.reactivex.rxjava3.core.Single

/** A feed that can also fetch the items before the ones it has loaded, for reading backwards. */
abstract class AbstractFeed(service: Service?) : FeedSource(service) {
    abstract fun fetchItems(): Single<JsonArray>
}
