/*
 * Keeps the reader's followed newspapers in step between local state and the server.
 * setMyNewspaper updates preferences, the favorite flag and listeners locally through
 * SubscribeNewspaperTask first. It then calls the add or delete endpoint and flips the flag back
 * if that call fails. setMyNewspaperByCid first resolves a Publication from a bare cid and then
 * follows the same path.
 */
package app.catalog4

import account.DownloadFunctionConsumer
import app.di4.AppContainer
import app.events.PublicationFavoriteChangedEvent
import on.EventBus
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle

class MyNewspapersRepository {
    /**
     * Both fields are read from AppContainer at construction; the task classes that receive this
     * repository use them too.
     */
    val catalogStore = AppContainer.get().networkClient
    val preferences = AppContainer.get().storage

    fun fetchMyNewspaperCids(service: Service?, token: String?): Single<List<String>> {
        val request = RestRequest(service, "mynewspapers/GetMyNewspapers")
        request.accessToken = token

        // The response body becomes a list of CID strings, and a body that is not an array gives
        // an empty list.
        return request.get().map(CidListParser::invoke)
    }

    fun setMyNewspaper(service: Service?, newspaper: Publication, subscribe: Boolean): Completable {
        // Nothing runs until the returned Completable is subscribed.
        val task: Completable = CompletableFromCallable(SubscribeNewspaperTask(subscribe, this, newspaper, service))

        val path = if (subscribe) {
            "mynewspapers/AddByCid"
        } else {
            "mynewspapers/DeleteMyNewspaper"
        }
        val request = RestRequest(service, path).apply {
            addQueryParameter("cid", newspaper.cid)
        }

        // roll the local favorite state back when the server call fails
        val catalogSubmit = CompletableFromSingle(request.get()).doOnError(DownloadFunctionConsumer({ _: Throwable? ->
            catalogStore.setFavorite(newspaper.cid, service, !subscribe)
            EventBus.INSTANCE.post(PublicationFavoriteChangedEvent(newspaper))
        }, 3))

        // andThen starts the server call only after the local step completes, so an exception in
        // the local step skips the request entirely.
        return task.andThen(catalogSubmit)
    }

    /**
     * The lookup never yields null: an unknown cid becomes a bare Publication carrying only that
     * cid.
     */
    fun setMyNewspaperByCid(service: Service?, cid: String, subscribe: Boolean): Completable = Single
        .fromCallable(NewspaperFetchTask(this, cid))
        .observeOn(Schedulers.computation())
        .flatMapCompletable { publication -> setMyNewspaper(service, publication, subscribe) }

    private object CidListParser: (JsonElement) -> List<String> {
        override fun invoke(json: JsonElement): List<String> {
            return if(json.isJsonArray) {
                // Each element must be an object with a CID field; otherwise the mapping throws
                // and the Single fails.
                json.asJsonArray.map(JsonElement::getAsJsonObject).map { it.get("CID").asString }
            } else {
                listOf<String>()
            }
        }
    }
}
