/*
 * Groups the outcome of one publications search with its NewspaperFilter: the publication list
 * comes wrapped in a Resource, and the country, category and language lists are plain. Regions and
 * custom categories stay null unless set.
 */
package com.evsanor.pressreader.android.publications.model

import app.account.Resource
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

data class PublicationsSearchResult(
        val filter: NewspaperFilter,
        val newspapers: Resource<List<Publication>>,
        val countries: List<Country>,
        val categories: List<Category>,
        val languages: List<Language>,
        val regions: RegionsInfo? = null,
        val customCategories: List<Category>? = null
)
