/*
 * A BaseHubAdapter built from another adapter's baseUrl, pageSize, subscription, mode and book
 * helpers. It draws publication items as PublicationListItemView rows with small fixed-size
 * thumbnails and hands other item kinds to the base binding.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.ViewGroup
import app.autodownload.dialog.CopyThumbnail
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import device.DeviceUtils

class HomefeedAnchorViewHolder(adapter: BaseHubAdapter) :
    BaseHubAdapter(
        adapter.baseUrl,
        adapter.pageSize,
        false,
        adapter.subscription,
        adapter.mode,
        adapter.openBookHelper,
        adapter.booksRepository
    ) {

    override fun onBindViewHolder(holder: BaseHubViewHolder, position: Int) {
        val item = getItem(position)

        if (item is HubItemView.Publication) {
            val view = holder.itemView as PublicationListItemView
            // Only the first item's newspaper gets a thumbnail.
            view.bind(createThumbnail(item.firstItem().newspaper))
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The thumbnail is square, 80 scaled by DeviceUtils.density and truncated by toInt; a density
     * of 1.5 gives 120×120 pixels.
     */
    override fun createThumbnail(newspaper: Publication): CopyThumbnail {
        return CopyThumbnail(
            newspaper,
            subscription,
            baseUrl,
            (80 * DeviceUtils.density).toInt(),
            (80 * DeviceUtils.density).toInt(),
            thumbnailOptions,
            thumbnailStyle
        )
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return PublicationListItemView(parent.context, null)
    }
}
