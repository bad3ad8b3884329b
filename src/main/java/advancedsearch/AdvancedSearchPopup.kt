package advancedsearch

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import app.search2.SearchQuery
import com.evsanor.pressreader.android.search.SearchView
import listeners.SearchListener

/**
 * The advanced search popup under the search view: it takes the query, remembers it in the search
 * settings, and on submit hands it to the query handler and closes.
 */
class AdvancedSearchPopup(context: Context, attrs: AttributeSet?, private val settings: SharedPreferences) :
    PopupWindow(context, attrs) {

    var owner: SearchView? = null
    var queryHandler: SearchListener? = null
    private val queryField = EditText(context)

    init {
        contentView = queryField
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        queryField.imeOptions = EditorInfo.IME_ACTION_SEARCH
        queryField.setSingleLine()
        queryField.setOnEditorActionListener { _, _, _ ->
            val text = queryField.text.toString()
            settings.edit().putString("last_query", text).apply()
            queryHandler?.onQuerySubmitted(SearchQuery(text))
            dismiss()
            true
        }
    }

    /** Shows the popup under its search view with the query filled in (or the last one when none). */
    fun showAdvSearch(query: String?) {
        queryField.setText(if (query.isNullOrEmpty()) settings.getString("last_query", "") else query)
        owner?.let { showAsDropDown(it) }
    }
}
