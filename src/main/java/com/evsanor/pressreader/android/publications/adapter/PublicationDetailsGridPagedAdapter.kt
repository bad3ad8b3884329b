package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The issues grid of a publication's details: one cover per issue, under the service selection
 * and auto-download header rows.
 */
class PublicationDetailsGridPagedAdapter(baseUrl: String, pageSize: Point, subscription: CompositeDisposable) :
    BaseHubAdapter(baseUrl, pageSize, true, subscription, NewspaperFilter.Mode.All) {

    /** Whether the issues shown were read from the cache rather than freshly loaded. */
    var isCached = false
        private set

    fun setFromCache(fromCache: Boolean) {
        isCached = fromCache
    }
}
