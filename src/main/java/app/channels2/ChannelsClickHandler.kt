package app.channels2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.DropdownPopup
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.zubeteandroid.R
import menu.MenuAdapter
import callbacks.ChoiceHandler
import app.radio.ui.RadioFragment
import app.details.observers.PublicationsListFragment

// kind tells which kind of screen the target is
class ChannelsClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
	/**
	 * Handles clicks for several screens chosen by kind: closing the channels screen, rerunning a
	 * publication search with the current filter keyword, opening the radio menu dropdown, or
	 * clearing a search field.
	 */
	override fun onClick(v: View) {
		when (kind) {
			0 -> { val c0 = target as OemChannelsFragment
    c0.dismiss() }
			1 -> { val c1 = target as PublicationsListFragment
    c1.viewModel.search(c1.viewModel.searchRepository.filter.filterKeyword) }
			2 -> { val c2 = target as RadioFragment
    val q2 = c2.viewModel.items
    if (q2 != null) {
        val dropdown = DropdownPopup.create(v.context)
        for (item in q2) {
            // Each menu item reports its selection through a ChoiceHandler holding the dropdown
            // and the radio fragment.
            item.onSelected = ChoiceHandler(dropdown, c2)
        }

        val adapter = MenuAdapter(v.context, q2).apply {
            itemLayout = R.layout.menu_list_item_light_noicon
            headerLayout = R.layout.menu_list_item_header_light
        }
        // The anchor is looked up inside the clicked view, so that view must contain
        // radio_toolbar_toc.
        dropdown.anchorView = v.findViewById(R.id.radio_toolbar_toc)
        dropdown.setAdapter(adapter)
        dropdown.show()
    } }
			else -> { val c3 = target as SearchView
        // Clears and submits an empty query, then, depending on the flag, hides the keyboard or
        // refocuses the field and shows it.
        c3.setQuery("", true)
        if (c3.unusedFlag) {
            c3.hideKeyboard()
        } else {
            c3.searchEdit.requestFocus()
            (c3.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(c3.searchEdit, 0)
        } }
		}
	}
}
