/*
 * NestedScrollView that forwards each vertical scroll change to one optional listener as the new
 * offset plus the change since the previous offset.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class ParallaxScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(
    context, attrs, defStyleAttr
) {
    interface ScrollListener {
        fun onScroll(scrollY: Int, scrollAmount: Int)
    }

    private var scrollListener: ScrollListener? = null
    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        // scrollAmount is the signed delta: going from 100 to 120 gives 20, scrolling back up
        // gives a negative value.
        scrollListener?.onScroll(scrollY, scrollY - oldScrollY)
    }

    fun setListener(listener: ScrollListener?) {
        scrollListener = listener
    }
}
