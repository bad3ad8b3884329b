/*
 * Checks how the search suggestions view shows a mixed list of history and story suggestions under
 * title rows. The updater sets up the view's recycler adapter, and the test checks that a second
 * call keeps the same adapter. A grid span lookup gives titles the full width. Clicks on bound
 * rows reach the view's listener with the suggestion name and whether it came from history.
 */
package app.layout2

import android.widget.FrameLayout
import android.widget.TextView
import app.catalog6.SuggestionItem
import app.store.ui.SuggestionView
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchSuggestionsUpdaterTest {

    @Test
    fun suggestionsShowUnderTitlesAndAClickReportsWhetherItCameFromHistory() {
        val context = RuntimeEnvironment.getApplication()
        val view = SearchSuggestionsView(context, null)
        val clicks = ArrayList<Pair<String, Boolean>>()
        view.clickedListener = object : SuggestionView.SuggestionCallback {
            override fun onSuggestionClicked(name: String, fromHistory: Boolean) { clicks.add(name to fromHistory) }
            override fun onSuggestionsDismissed() {}
        }
        // Positions are 0 history title, 1 history item, 2 story title and 3 story suggestion. The
        // span and click checks below rely on these indexes.
        val items = listOf(
            SuggestionItem.HistoryHeader, SuggestionItem.HistoryItem("weather"),
            SuggestionItem.StoryHeader, SuggestionItem.StorySuggestionItem("elections")
        )

        SearchSuggestionsUpdater(view, items).invoke(view)
        val adapter = view.itemsRecycler.adapter as SuggestionView
        // A second update reuses the adapter.
        SearchSuggestionsUpdater(view, items).invoke(view)
        assertSame(adapter, view.itemsRecycler.adapter)

        assertEquals(SuggestionView.ItemType.Title.ordinal, adapter.getItemViewType(0))
        // Titles span both columns, suggestions one.
        val spans = (view.itemsRecycler.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanSizeLookup
        // Position 2 is the story title and spans both columns, while position 3 is a suggestion
        // and takes one.
        assertEquals(2, spans.getSpanSize(2))
        assertEquals(1, spans.getSpanSize(3))

        val parent = FrameLayout(context)
        // Holders for the history item and the story suggestion are created, bound and clicked
        // directly, not through a laid-out recycler.
        for (position in listOf(1, 3)) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
        }
        // Creates a holder of view type 0 and binds position 0, the history title, to check its
        // text.
        val title = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals(context.getString(R.string.p4_suggestions_history), title.itemView.findViewById<TextView>(R.id.title)!!.text.toString())
        // Clicks arrive in click order: the history item with true, then the story suggestion with
        // false.
        assertEquals(listOf("weather" to true, "elections" to false), clicks)
    }
}
