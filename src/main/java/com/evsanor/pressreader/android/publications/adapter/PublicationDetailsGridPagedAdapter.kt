package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.details.observers.PublicationDetailsFragment
import app.newspaper.cover.CoverCell
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import publications.hub.PublicationDetailsViewModel

/**
 * The issues grid of a publication's details: one cover per issue, under the auto-download
 * (auto-delivery switch) and service selection header rows, which show the view model's state
 * while the owner lives.
 */
class PublicationDetailsGridPagedAdapter(baseUrl: String, pageSize: Point, subscription: CompositeDisposable,
                                         private val viewModel: PublicationDetailsViewModel, private val owner: LifecycleOwner) :
    BaseHubAdapter(baseUrl, pageSize, true, subscription, NewspaperFilter.Mode.All) {

    /** Whether the issues shown were read from the cache rather than freshly loaded. */
    var isCached = false
        private set

    fun setFromCache(fromCache: Boolean) {
        isCached = fromCache
    }

    /** A touch on an issue's cover picks its day as the details' calendar does, so the issue is ordered (the hub's covers open their title's details). */
    override fun createThumbnail(newspaper: Publication): CoverCell =
        object : CoverCell(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, thumbnailOptions, false, thumbnailStyle, mode) {
            override fun bindView(context: Context, view: View, landscape: Boolean) {
                newspaper.issueDate?.let(FragmentManager.findFragment<PublicationDetailsFragment>(view)::onDateSelected)
            }
        }

    override fun createView(parent: ViewGroup, viewType: Int): View = when (viewType) {
        14 -> LayoutInflater.from(parent.context).inflate(R.layout.publication_details_subscribe, parent, false)
        15 -> LayoutInflater.from(parent.context).inflate(R.layout.publication_details_service, parent, false)
        else -> super.createView(parent, viewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHubViewHolder =
        if (viewType == 14 || viewType == 15) AdBlockViewHolder(createView(parent, viewType)) else super.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseHubViewHolder, position: Int) {
        if (holder is AdBlockViewHolder) {
            holder.unbind(viewModel, owner)
            if (holder.itemViewType == 14) holder.bindSubscription(viewModel, owner) else holder.bindServiceSpinner(viewModel, owner)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
