package events

import android.view.View
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import navigation.NavigationEvent

/** The countries to choose from for the filter. */
class CountryListState(filter: NewspaperFilter, val countries: List<Country>, view: View) :
    NavigationEvent(filter, view)

/** The languages to choose from for the filter. */
class LanguageListState(filter: NewspaperFilter, val languages: List<Language>, view: View) :
    NavigationEvent(filter, view)

/** A filter was chosen: its results open. */
class FilterSelectedState(filter: NewspaperFilter, view: View) : NavigationEvent(filter, view)
