package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.ListPopupWindow

/** A text field that picks its value from a drop-down list (card type, expiry month or year). */
class EditTextSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    val popup: ListPopupWindow = ListPopupWindow(context)

    var items: List<Any> = emptyList()
        set(value) {
            field = value
            popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, value))
        }

    /** The chosen position, or -1 while nothing is chosen. */
    var selectedItemPosition: Int = -1
        private set

    val selectedItem: Any?
        get() = items.getOrNull(selectedItemPosition)

    init {
        isFocusable = false
        popup.anchorView = this
        popup.setOnItemClickListener { _, _, position, _ ->
            select(position)
            popup.dismiss()
        }
        setOnClickListener { popup.show() }
    }

    /** Chooses the item at index and shows it as the field's text. */
    fun select(index: Int) {
        selectedItemPosition = index
        setText(selectedItem?.toString())
    }
}
