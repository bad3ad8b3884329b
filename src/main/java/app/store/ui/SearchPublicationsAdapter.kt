package app.store.ui

import android.graphics.Point
import app.account.Resource
import app.account.data
import app.catalog4.CatalogRepository
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import publications.hub.SearchViewModel2
import timber.log.Timber

/**
 * The publications found by a search, one cover of pageSize per title; the cover loads share the
 * view model's newspaper subscriptions, so they end with it. The covers are asked of the service's
 * thumbnail server, once it is known.
 */
class SearchPublicationsAdapter(
    pageSize: Point,
    mode: NewspaperFilter.Mode,
    val viewModel: SearchViewModel2
) : BaseHubAdapter("", pageSize, false, viewModel.newspaperDisposables, mode) {

    init {
        subscription.add(CatalogRepository.getThumbnailUrls(ServiceLocator.getService()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ baseUrl = it; notifyDataSetChanged() }, { Timber.e(it) }))
    }

    /** Shows the found titles; a result without data leaves the current covers. */
    fun setResult(result: Resource<PublicationsSearchResult>?) {
        val newspapers = result?.data?.newspapers?.data ?: return
        setItems(newspapers.map { HubItemView.Publication(HubItem.Newspaper(it)) })
    }
}
