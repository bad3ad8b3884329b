package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The covers of one order-screen section, in a grid or a row, each of pageSize. */
class PublicationGridAdapter(
    baseUrl: String,
    pageSize: Point,
    subscription: CompositeDisposable,
    mode: NewspaperFilter.Mode
) : BaseHubAdapter(baseUrl, pageSize, true, subscription, mode) {

    fun setNewspapers(newspapers: List<HubItemView<*>>) = setItems(newspapers)
}
