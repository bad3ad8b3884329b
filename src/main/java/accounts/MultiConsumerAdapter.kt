/*
 * Bundles several RxJava callbacks in one class; kind chooses the action, and the target is cast
 * on each call, so every kind must be paired with a matching target type. As a Consumer, kind 0
 * asks the presenter to reload the profile, 1 evicts the favorites filter built from all services,
 * and 2 posts an invalidate to a view. As a Function, kind 0 returns the target, and other kinds
 * wrap a collection source's result in a Single.
 */
package accounts

import android.view.View
import android.widget.Toast
import app.di4.AppContainer
import app.catalog.filter.FilterItemsCache
import app.events.PublicationFavoriteChangedEvent
import collections2.CollectionSource
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class MultiConsumerAdapter(val target: Any, val kind: Int) : Consumer<Any>, Function<Any, Any> {
    override fun accept(value: Any) { when (kind) {
            0 -> { val presenter = target as AccountPresenter
        @Suppress("UNUSED_VARIABLE") val accounts = value as List<*>
        presenter.setEffect(UiEvent.ReloadProfileEvent()) }
            1 -> { val cache = target as FilterItemsCache
        @Suppress("UNUSED_VARIABLE") val event = value as PublicationFavoriteChangedEvent
        @Suppress("UNUSED_VARIABLE") val defaultFilter = FilterItemsCache.defaultFilter
        cache.evictFilter(createFavoritesFilter(AppContainer.peekInstance().serviceManager.allServices)) }
            2 -> { val view = target as View
        @Suppress("UNUSED_VARIABLE") val text = value as String
        view.postInvalidate() }
            else -> { val articleView = target as ArticleDetailsView
        val throwable = value as Throwable

        articleView.isLoading = false
        articleView.updateButtonVisibility()
        if (throwable !is IssueBuyingRequiredException) {
            Toast.makeText(articleView.context, throwable.message, Toast.LENGTH_LONG).show()
        } }
        }
    }

    override fun apply(value: Any): Any =
        when (kind) {
            0 -> target
            else -> Single.just((target as CollectionSource).buildResult(value as List<Collection>))
        }
}
