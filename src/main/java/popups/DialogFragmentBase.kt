package popups

import android.content.Context
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import `in`.ItemWrapper
import issue.layout.Page

/**
 * The page slider popup: lists the pages of an issue by number; picking one tells the listener,
 * then the popup closes.
 */
class DialogFragmentBase(private val context: Context, private val listener: PageListener) :
    PopupWindow(ListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    interface PageListener {
        fun onPageChosen(page: Page)
    }

    interface OnPageSelectedListener : PageListener {
        fun onPageSelected(page: Page)

        override fun onPageChosen(page: Page) = onPageSelected(page)
    }

    /** Shows the pages of the wrapped issue; an issue whose layout is not loaded shows none. */
    fun bind(wrapper: ItemWrapper) {
        val pages = wrapper.item.issueLayout?.uniquePages.orEmpty()
        val list = contentView as ListView
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, pages.map { it.number })
        list.setOnItemClickListener { _, _, position, _ ->
            listener.onPageChosen(pages[position])
            dismiss()
        }
    }

    fun attach(wrapper: ItemWrapper) = bind(wrapper)

    /** For Java callers, which cannot name the `in` package. */
    fun bind(item: app.consumers.MyLibraryItem) = bind(ItemWrapper(item))
}
