/*
 * Forwards a successful book search result's data, cast to a list, to the pager adapter under the
 * Books filter; any other result is ignored.
 */
package com.evsanor.pressreader.android.publications.adapter

import app.account.Resource

class BooksResultObserver(val adapter: SearchPagerAdapter) :
    Function1<Any?, Unit> {
    override fun invoke(booksResponse: Any?) {
        if (booksResponse is Resource.SuccessResource<*>) {
            adapter.updateItems(booksResponse.data as List<Any?>, SearchPagerAdapter.ContentFilter.Books)
        }
    }

}
