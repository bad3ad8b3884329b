/*
 * Sets up a publications section for the bundle payment options screen by overriding the section's
 * sizing hooks with fixed dimensions and supplying its own adapter. The parent section calls
 * createDataSource with the base URL, page size and mode. The adapter shares the section's
 * subscription container for its disposables. Its thumbnails hide their control panel, and its
 * publication cells get their own click listener after the base binding.
 */
package com.evsanor.pressreader.android.oem.paymentoptions.view

import io.reactivex.rxjava3.disposables.CompositeDisposable

import app.store.ui.BaseAdapter2
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

class BundlePaymentOptionsPublicationsView(context: Context, attrs: AttributeSet?) : PublicationsSectionView(context, attrs) {
    override fun createDataSource(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseAdapter2 {
        return BundlePaymentOptionsAdapter(baseUrl, pageSize, mode, subscription)
    }

    /**
     * Spacing is 12 density-independent pixels converted to pixels and truncated, so density 2.0
     * gives 24 px and density 1.5 gives 18 px.
     */
    override fun getItemSpacing(): Int = (12 * DeviceUtils.density).toInt()

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.oem_bundle_payment_options_publication_height)

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.oem_bundle_payment_options_publication_width)

    /**
     * itemsRecycler comes from the superclass, whose constructor has finished by this point. The
     * recycler fills its parent's height and takes the padding dimension on both sides, keeping
     * its top and bottom padding.
     */
    init {
        itemsRecycler.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        context.resources.getDimensionPixelOffset(R.dimen.oem_bundle_payment_options_padding).let {
            itemsRecycler.setPadding(
                    it, itemsRecycler.paddingTop,
                    it, itemsRecycler.paddingBottom
            )
        }
    }

    class BundlePaymentOptionsAdapter(baseUrl: String, thumbnailSize: Point,
                                      modeFilter: NewspaperFilter.Mode,
                                      disposables: CompositeDisposable) : BaseAdapter2(baseUrl, thumbnailSize, true, disposables, modeFilter) {
        /**
         * Keeps the default thumbnail and only turns its control panel off.
         */
        override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
            return super.createThumbnailView(parent).apply {
                setShowControlPanel(false)
            }
        }

        override fun onBindViewHolder(holder: BaseHubAdapter.BaseHubViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // Publication items get a click listener that replaces the default one
            if (getItem(position) is HubItemView.Publication) {
                holder.itemView.setOnClickListener { }
            }
        }
    }
}
