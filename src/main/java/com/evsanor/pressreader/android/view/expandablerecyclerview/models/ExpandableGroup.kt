package com.evsanor.pressreader.android.view.expandablerecyclerview.models

/** A titled group of items in an expandable list: the header row and the rows it expands to. */
open class ExpandableGroup<T>(val title: String?, val items: List<T>) {

    val itemCount: Int
        get() = items.size

    override fun toString(): String = "ExpandableGroup(title=$title, items=${items.size})"
}
