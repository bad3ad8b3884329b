package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** The catalog sort a hub section's configured sort stands for; alphabetical sorts by title. */
fun Sort.toNewspaperFilterSortType(): NewspaperFilter.Sort = when (this) {
    Sort.Rate -> NewspaperFilter.Sort.Rate
    Sort.Alpha -> NewspaperFilter.Sort.Title
    Sort.Date -> NewspaperFilter.Sort.Date
    Sort.Order -> NewspaperFilter.Sort.Order
}
