package com.evsanor.pressreader.android.view

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** The popup with a list's filter options, shown under its anchor; selectedIndex is the option picked last. */
class FilterPopup(private val anchor: View, content: View) :
    PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    fun setShowPopup(show: Boolean) {
        if (show) showAsDropDown(anchor) else dismiss()
    }

    companion object {
        @JvmField
        var selectedIndex = 0
    }
}
