package app.details.observers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.catalog6.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.model.HubItem
import consumeradapters.ErrorConsumerAdapter
import consumeradapters.SuccessConsumerAdapter
import app.catalog.filter.FilterItem
import app.analytics2.ForwardingConsumer
import hub.PublicationsHubAdapter
import account.ServiceConsumer
import account.ViewConsumerDispatcher

import app.account.ListResponse
import publications.hub.BooksResultMapper
import publications.hub.ErrorLogger
import publications.hub.ForwardDeepLinkAction
import publications.hub.LogCardClickAction
import publications.hub.LogErrorAction

/**
 * Routes hub adapter clicks and searches to the fragment and its view model.
 */
class SearchActionsHandler(val fragment: PublicationsHubFragment) : PublicationsHubAdapter.SearchActions {

    override fun onCardClick(id: String, url: String) {
        fragment.viewModel.run {
            // Resolves the card's deep link, logs the click before forwarding, and logs errors
            // instead of propagating them.
            disposables.add(
                    deepLinkResolver.resolve(Uri.parse(url))
                            .doOnSuccess(ServiceConsumer(LogCardClickAction(this, id), 6))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ForwardingConsumer(ForwardDeepLinkAction(this, url), 6), ViewConsumerDispatcher(LogErrorAction, 8)))
        }

    }

    override fun onBookClick(book: Book) {
        Bundle().run {
            // The book is passed to the navigator by its cid under the "book_id" key.
            putString("book_id", book.cid)
            fragment.navigator.openBook(fragment.dialogRouter, this)
        }
    }

    override fun searchBooks(query: String?) {
        val viewModel = fragment.viewModel
        val value = viewModel.screenState.value
        // Searching only runs once the screen has loaded data; in any other state the query is
        // dropped.
        if (value is ListResponse.ResourceSuccess<*>) {
            // Current items are handed to the result mapper so the found books can be combined
            // with them.
            val booksList = value.data as List<*>
            val filter = NewspaperFilterFactory.create(
                    NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.FEATURED, null, 62), 1)
            // Searches featured books, asking for at most 20 results.
            val books = viewModel.booksRepository.search(filter, query, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(SuccessConsumerAdapter(BooksResultMapper(booksList, viewModel), 4),
                    ErrorConsumerAdapter(ErrorLogger.INSTANCE, 4))
            books.b(observer)
            // Tracked in the view model's disposables so the search stops with the view model.
            viewModel.disposables.b(observer)
        }
    }

    override fun onCategoryClick(category: Category, filter: NewspaperFilter?) {
        fragment.applyCategory(category, filter)
    }

    override fun onFilterClick(filter: FilterItem, view: View) {
        fragment.openFilter(filter.filter, view)

    }

    override fun onHubFilterClick(filter: HubItem.NewspaperFilter) {
        // Hub filters open without an anchor view.
        fragment.openFilter(filter.filter, null)
    }
}
