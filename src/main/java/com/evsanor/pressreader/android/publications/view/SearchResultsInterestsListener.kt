/*
 * Serves the search interest cells. A click opens the interest through the view model, if the
 * reference still holds one, and then sets the search-interest-clicked flag in storage. Bitmap
 * requests are loaded by Glide into a square target of the requested size.
 */
package com.evsanor.pressreader.android.publications.view

import android.graphics.Bitmap
import app.catalog.Interest
import app.di4.AppContainer
import com.bumptech.glide.Glide

class SearchResultsInterestsListener(val view: SearchResultsInterestsView) : PageBitmapLoader.Listener {
    override fun onItemClicked(interest: Interest) {
        view.viewModelRef.get()?.openInterest(interest)
        // Records that an interest was opened from the search results.
        AppContainer.peekInstance().storage.setSearchInterestClicked(true)
    }

    override fun loadPageBitmap(url: String, size: Int, callback: (Bitmap?) -> Unit) {
        Glide.with(view.context).asBitmap().load(url).into(BitmapTargetCallback(size, callback))
    }
}
