package app.layout2

import android.view.View
import events.LanguageListState
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import publications.hub.CollectionSource

/**
 * Click listener for language filter items: emits a languages filter event and then clears it.
 */
class LanguageFilterClickListener(
    private val model: CollectionSource,
    private val filter: NewspaperFilter,
    private val languages: List<Language>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Emits the event then resets it to null; a null view throws on the non-null assertion.
        model.load().setValue(LanguageListState(filter, languages, view!!))
        model.load().setValue(null)
    }
}
