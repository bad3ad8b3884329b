package app.feed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsanor.zubeteandroid.R

/**
 * The holder factory of the new feed layout: page sets (view type 8) use the summary card
 * layout; every other row is built as in the classic layout.
 */
class NewLayoutItemFactory : ItemFactory() {

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): ParallaxViewHolder<*>? {
        if (viewType == PAGE_SET && parent != null) {
            return PageSetViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.new_pageset_summary, parent, false)
            )
        }
        return super.createViewHolder(parent, viewType)
    }

    companion object {
        const val PAGE_SET = 8
    }
}
