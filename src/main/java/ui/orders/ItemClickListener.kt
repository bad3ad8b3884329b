/*
 * Handles clicks for two kinds of list item: kind 0 passes the stored subscription to the
 * PreferenceAdapter's callback, and every other kind rebinds a newspaper item model to the clicked
 * view using the thumbnail view's context.
 */
package ui.orders

import android.view.View
import app.autodownload.dialog.NewspaperItemBase
import app.subscription3.AutoDeliverySubscription
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.OrderThumbnailView

class ItemClickListener(
        private val owner: Any,
        private val item: Any,
        private val kind: Int
    ) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val adapter = this.owner as PreferenceAdapter
                val subscription = this.item as AutoDeliverySubscription?
                adapter.callback?.onItemSelected(subscription!!)
            }
            else -> {
                val model = this.owner as NewspaperItemBase
                val thumbnailView = this.item as OrderThumbnailView
                model.bindView(thumbnailView.context, view, true)
            }
        }
    }
}
