package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import app.autodownload.dialog.NewspaperItemBase
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R

/**
 * A publication as a list row: a small cover, then its title and issue date.
 */
open class PublicationListItemView(context: Context, attrs: AttributeSet?) : ThumbnailView(context, attrs) {

    override val layoutResId: Int
        get() = R.layout.publication_list_item_view

    fun bind(model: NewspaperItemBase) {
        bindModel(model)
    }
}
