/*
 * Shows an order's publication thumbnail. After the base binding, it attaches the model's action
 * item to the download progress view, hides the control panel, and makes the whole view clickable
 * through an ItemClickListener built from the model and this view.
 */
package com.evsanor.pressreader.android.oem.publications.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import ui.orders.ItemClickListener
import app.autodownload.dialog.NewspaperItemBase

class OrderThumbnailView(context: Context, attrs: AttributeSet?) : ThumbnailView(context, attrs) {
    companion object  {
        const val DEFAULT_VALUE = 0
    }

    override fun bindModel(model: NewspaperItemBase) {
        super.bindModel(model)

        // These lookups repeat on every bind, so a reused view always gets the current model's
        // action item.
        findViewById<DownloadProgressView>(R.id.download_progress).bind(model.createActionItem())
        findViewById<View>(R.id.control_panel).visibility = View.GONE

        setOnClickListener(ItemClickListener(model, this, 1))
    }
}
