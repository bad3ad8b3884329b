/*
 * Layout that inflates the order title layout into itself and passes text to the OrderImageTitle
 * inside it through setData.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.evsanor.zubeteandroid.R

class OrderImageTitleLayout(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    private val title: OrderImageTitle

    init {
        // Inflating with this as root attaches the views and returns this layout, so the lookup
        // below searches its children.
        val view: View = LayoutInflater.from(context).inflate(R.layout.order_title_layout, this)
        title = view.findViewById(R.id.thumbnailTitle)
    }

    fun setData(text: String?) {
        title.setTitle(text)
    }
}
