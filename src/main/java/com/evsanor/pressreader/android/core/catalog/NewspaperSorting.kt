package com.evsanor.pressreader.android.core.catalog

/**
 * Returns the newspapers in the filter's sort order; the list given is left as it is. Title sorts
 * ignore case, Rate puts the best rank first, Date the latest issue first, and the order sorts
 * follow the featured order or the catalog's order index.
 */
fun sortNewspapers(newspapers: List<Publication>, sort: NewspaperFilter.Sort): List<Publication> =
    when (sort) {
        NewspaperFilter.Sort.Title -> newspapers.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title.orEmpty() })
        NewspaperFilter.Sort.Rate -> newspapers.sortedBy { it.rank ?: Int.MAX_VALUE }
        NewspaperFilter.Sort.Date -> newspapers.sortedByDescending { it.latestIssueDate }
        NewspaperFilter.Sort.FeaturedOrder,
        NewspaperFilter.Sort.FeaturedByHotSpotOrder -> newspapers.sortedBy { it.rank ?: Int.MAX_VALUE }
        NewspaperFilter.Sort.Order -> newspapers.sortedBy { it.orderIndex }
    }
