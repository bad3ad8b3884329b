/*
 * Relays a language pick to the filter view's listener, passing the filter unchanged, and drops it
 * while no listener is set.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog6.Language
import app.store.ui.LanguageAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterLanguageListener(val view: PublicationsFilterView) : LanguageAdapter.LanguageCallback {
    override fun onLanguageSelected(language: Language, filter: NewspaperFilter) {
        view.listener?.onLanguageSelected(language, filter)
    }
}
