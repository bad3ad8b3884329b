/*
 * Custom frame layout that inflates more_view into itself on construction, so its children exist
 * as soon as the view is created.
 */
package com.evsanor.pressreader.android.home.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.zubeteandroid.R

class MoreView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.more_view, this)
    }
}
