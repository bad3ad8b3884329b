/*
 * Handles the publications hub's search actions for PublicationsFragment2: card clicks resolve
 * their URL as a deep link, book clicks open book details, book searches feed results into the hub
 * sections, and category and filter clicks go back to the fragment. The Rx work subscribes on the
 * io scheduler, delivers on the main thread and is added to the view model's disposables, so it
 * ends with them.
 */
package app.details.observers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import android.net.Uri
import app.account.Resource
import android.os.Bundle
import android.view.View
import app.catalog6.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.catalog.filter.FilterItem
import app.publications.sections.PublicationSectionsAdapter

import publications.hub.BooksResultMapper
import publications.hub.ErrorLogger
import publications.hub.ForwardDeepLinkAction
import publications.hub.LogCardClickAction
import publications.hub.LogErrorAction

class SearchActionsHandler(val fragment: PublicationsFragment2) : PublicationSectionsAdapter.SearchActions {

    /**
     * The click is logged on subscribe with the card id; success forwards the result together with
     * the original url, and errors go to LogErrorAction.
     */
    override fun onCardClick(id: String, url: String) {
        fragment.viewModel.run {
            disposables.add(
                    deepLinking.handleDeepLink(Uri.parse(url))
                            .doOnSubscribe { LogCardClickAction(this, id)(it) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ ForwardDeepLinkAction(this, url)(it) }, { LogErrorAction(it) }))
        }

    }

    override fun onBookClick(book: Book) {
        // The book reaches navigation only as its cid under the key book_id.
        Bundle().run {
            putString("book_id", book.cid)
            fragment.navigator.openBookDetails(fragment.dialogRouter, this)
        }
    }

    override fun searchBooks(query: String?) {
        val viewModel = fragment.viewModel
        val value = viewModel.hubSections.value
        // The search runs only after hub sections have loaded successfully; otherwise the query is
        // dropped. A null query searches for the empty string.
        if (value is Resource.SuccessResource) {
            @Suppress("UNCHECKED_CAST")
            val booksList = value.data as List<HubItemView<out Any>>
            // Searches books, asking for at most 20 results. Tracked in the view model's
            // disposables so the search stops with the view model.
            viewModel.disposables.add(viewModel.booksRepository.searchBooks(query ?: "", 20, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ BooksResultMapper(booksList, viewModel)(it) }, { ErrorLogger(it) }))
        }
    }

    override fun onCategoryClick(category: Category, filter: NewspaperFilter?) {
        fragment.applyCategory(category, filter)
    }

    override fun onFilterClick(filter: FilterItem, view: View) {
        fragment.openFilter(filter.filter, view)

    }

    /**
     * Hub filters open without an anchor view, unlike onFilterClick.
     */
    override fun onHubFilterClick(filter: HubItem.NewspaperFilter) {
        fragment.openFilter(filter.filter, null)
    }
}
