package app.store.ui

import android.graphics.Point
import app.account.Resource
import app.account.data
import app.catalog4.CatalogRepository
import app.newspaper.cover.CoverCell
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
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

    private var thumbnailUrl = ""

    init {
        subscription.add(CatalogRepository.getThumbnailUrls(ServiceLocator.getService()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ thumbnailUrl = it; notifyDataSetChanged() }, { Timber.e(it) }))
    }

    override fun createThumbnail(newspaper: Publication): CoverCell =
        CoverCell(newspaper, subscription, thumbnailUrl, pageSize.x, pageSize.y, thumbnailOptions, false, thumbnailStyle, mode)

    /** Shows the found titles; a result without data leaves the current covers. */
    fun setResult(result: Resource<PublicationsSearchResult>?) {
        val newspapers = result?.data?.newspapers?.data ?: return
        setItems(newspapers.map { HubItemView.Publication(HubItem.Newspaper(it)) })
    }
}
