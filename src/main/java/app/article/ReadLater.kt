/*
 * Toggles whether an article is in the "readlater" collection, flipping the local article first
 * and redrawing the view before talking to the server. The article's server collections are then
 * fetched, the new collection set is sent, and the article's tags, the reader and the event bus
 * are updated. On error, the local state is flipped once more on the main thread.
 */
package app.article

import app.di4.AppContainer
import app.events.ArticleEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import issue.layout.Article
import java.util.UUID
import on.EventBus

/**
 * Enabled for registered users, or for anyone when the app configuration turns read later on.
 */
fun isReadLaterEnabled(service: Service): Boolean {return service.isRegisteredUser()||AppContainer.peekInstance().appConfiguration.readLater.enabled}

fun toggleReadLater(service: Service, article: Article, updateViewAction: () -> Unit) :Completable {
    val appContainer = AppContainer.peekInstance()
    val imageService = appContainer.imageLoader
    val readLaterCollection = Collection()
    readLaterCollection.id = "readlater"
    readLaterCollection.name = "Read later"
    readLaterCollection.type = 1

    // An article counts as saved when it has a legacyTitle or any collection id; a saved article
    // is cleared, and an unsaved one gets the readlater id.
    if (article.legacyTitle.isNullOrEmpty()&&article.collections.isEmpty()) {
        article.collections.add(readLaterCollection.id)
    } else {
        article.collections.clear()
        article.legacyTitle = null
    }

    updateViewAction.invoke()

    return imageService
        .fetchArticleCollections(service, article.getSlugSource())
        .map {
            val collections = mutableSetOf<Collection>()

            article.setTagIdsFromJson(it.asJsonObject.getAsJsonArray("collections"))

            // The set sent to the server holds the readlater collection only when the fetched tags
            // are empty, so the server state is toggled from what the server reports.
            if (!article.hasTags()) {
                collections.add(readLaterCollection)
            } else {
                collections.clear()
            }

            val updateCollection = imageService
                .loadCollections(service, article, collections)
            // Waiting here makes the update finish, or throw into the error path, before the local
            // fields are set.
            updateCollection.blockingAwait()

            if (collections.isEmpty()) {
                article.collections.clear()
                article.legacyTitle = null
            } else {
                article.collections.add(readLaterCollection.id)
            }
            // The server's collections of the article are now these (the bookmark icon reads them).
            article.setTagIds(collections.toList())

            AppContainer.peekInstance().reader.notifyArticleChanged(article)
            EventBus.instance.post(ArticleEvent(article))
        }
        .ignoreElement()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError {
            if (article.collections.isNotEmpty()) {
                article.collections.clear()
                article.legacyTitle = null
            } else {
                article.collections.add(readLaterCollection.id)
                article.legacyTitle = UUID.randomUUID().toString()
            }
        }
}
