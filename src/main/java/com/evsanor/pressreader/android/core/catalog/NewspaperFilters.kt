/*
 * Builds NewspaperFilter presets for the catalog's lists (top newspapers, top magazines, my
 * publications, favorites, all, a category, books) and orders categories and publications for
 * display. The factories read titles from string resources through AppContainer and set mode, sort
 * and type. createBooksFilter starts from createAllFilter and overrides only type, title, path and
 * booksFilter. The sort helpers pick a comparator from the Sort value, toCatalogItems chooses
 * between rate order and hot spot order, and prioritizeMatches moves summary matches to the front.
 */
package com.evsanor.pressreader.android.core.catalog

import app.account.ScanResultComparator
import app.catalog6.Category
import app.catalog6.FunctionComparator
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Sort
import com.evsanor.pressreader.android.core.catalog.Publication.PublicationType
import com.evsanor.zubeteandroid.R
import app.data.NewspaperDao
import app.di4.AppContainer
import io.reactivex.rxjava3.core.SingleEmitter

fun createTopNewspapersFilter(sort: Sort): NewspaperFilter = NewspaperFilter(
    NewspaperFilter.Mode.All,
    title = AppContainer.instance.context.getString(R.string.top_newspapers),
    sort = sort,
    type = PublicationType.Newspaper
)

fun createTopMagazinesFilter(sort: Sort): NewspaperFilter = NewspaperFilter(
    NewspaperFilter.Mode.All,
    title = AppContainer.instance.context.getString(R.string.top_magazines),
    sort = sort,
    type = PublicationType.Magazine
)

fun createMyPublicationsFilter(sort: Sort)
        : NewspaperFilter = NewspaperFilter(
    NewspaperFilter.Mode.Favorites,
    title = AppContainer.instance.context.getString(R.string.my_publications),
    sort = sort
)

/**
 * The sort comes from the user preferences rather than a parameter, and the query is limited to
 * the given services.
 */
fun createFavoritesFilter(services: List<Service>)
        : NewspaperFilter =
    NewspaperFilter(
        NewspaperFilter.Mode.Favorites,
        title = AppContainer.instance.context.getString(R.string.my_publications),
        sort = AppContainer.instance.userPreferences.newspaperSortType
    ).apply {
        id = "favorites"
        skipSupplements = true
        skipSupplementsSelection = true
        columns = NewspaperDao.NEWSPAPER_COLUMNS.asList()
        groupData = true
        this.services = services
    }

fun createAllFilter(): NewspaperFilter =
    NewspaperFilter(
        NewspaperFilter.Mode.All,
        title = AppContainer.instance.context.getString(R.string.all),
        sort = AppContainer.instance.userPreferences.newspaperSortType
    ).apply {
        id = "all"
        skipSupplements = true
        skipSupplementsSelection = true
        // Unlike the favorites preset, this one also asks for a supplement count.
        addSupplementCount = true
        columns = NewspaperDao.NEWSPAPER_COLUMNS.asList()
        groupData = true
    }

fun createCategoryFilter(category: Category, sort: Sort)
        : NewspaperFilter = NewspaperFilter(
    NewspaperFilter.Mode.All,
    title = category.displayName,
    sort = sort
).apply {
    this.category = category
    // For example, slug "sports" gives the path "category.sports".
    path = StringBuilder("category.").append(category.slug).toString()
}

/**
 * Since it reuses createAllFilter, a books filter keeps the id "all", the supplement flags, the
 * columns and the grouping.
 */
fun createBooksFilter(title: String? = null, booksFilter: BooksFilter? = null)
        : NewspaperFilter = createAllFilter()
    .apply {
        type = PublicationType.Book
        this.title = title
            ?: AppContainer.instance.context.getString(R.string.books)
        // With a null booksFilter, StringBuilder appends the text "null", giving the path
        // "books.null".
        path = StringBuilder("books.").append(booksFilter?.summary).toString()
        this.booksFilter = booksFilter
    }

fun List<Category>.sortCategories(sort: Sort): List<Category> = when (sort) {
    // Order mode sorts by ScanResultComparator.BY_ORDER first and only uses the display name for
    // ties. Other modes sort by name alone.
    Sort.Order -> sortedWith(
        @Suppress("UNCHECKED_CAST") (ScanResultComparator.BY_ORDER as Comparator<Category>)
            .then(Comparator { a, b -> compareValues(a.displayName, b.displayName) })
    )
    else -> sortedWith(Comparator { a, b -> compareValues(a.displayName, b.displayName) })
}

fun List<Publication>.sortPublications(
    sort: Sort = NewspaperFilter.Sort.Rate,
    hotSpot: List<String>? = emptyList()
): List<Publication> {
    return when (sort) {
        // Higher issueOrder comes first because b is compared with a (5 before 3); equal
        // issueOrder falls back to title ascending.
        NewspaperFilter.Sort.Rate -> sortedWith(
            Comparator<Publication> { a, b -> compareValues(b.issueOrder, a.issueOrder) }
                .thenComparator { a, b ->
                    compareValues(a.title, b.title)
                }
        )
        // compareValues puts null before any value, so publications without a rank lead.
        NewspaperFilter.Sort.FeaturedOrder -> sortedWith(Comparator { a, b ->
            compareValues(a.rank, b.rank)
        })
        NewspaperFilter.Sort.Order -> sortedWith(Comparator { a, b ->
            compareValues(a.updatedAt, b.updatedAt)
        })
        NewspaperFilter.Sort.Title -> sortedWith(Comparator { a, b ->
            compareValues(a.shortTitle, b.shortTitle)
        })
        // Arguments are reversed, so the newest issue comes first and a null issueDate goes last.
        NewspaperFilter.Sort.Date -> sortedWith(Comparator { a, b ->
            compareValues(b.issueDate, a.issueDate)
        })
        // When hotSpot is null every index is -1, so the stable sortedWith keeps the input order.
        // With hotSpot ["b", "a"] and cids a, b, c, the result is c (-1), b (0), a (1).
        NewspaperFilter.Sort.FeaturedByHotSpotOrder -> {
            // Publications not in the hot spot list get index -1 and come first
            sortedWith(FunctionComparator { a, b ->
                a as Publication; b as Publication
                (hotSpot?.indexOf(a.cid) ?: -1).compareTo(
                    hotSpot?.indexOf(b.cid) ?: -1
                )
            })
        }
    }
}

/**
 * Moves at most six publications whose summary equals the given one, ignoring case, to the front;
 * matches and the rest both keep their original relative order.
 */
fun List<Publication>.prioritizeMatches(summary: String?): List<Publication> {
    val publications = toMutableList()
    val priority = arrayListOf<Publication>()
    // find serves only as a loop that can stop early: the size check runs before each element, so
    // once six matches are collected the scan ends without adding a seventh.
    publications.find {
        if (priority.size == 6) {
            return@find true
        }

        if (it.summary.equals(summary, ignoreCase = true)) {
            priority.add(it)
        }
        return@find false
    }
    if (priority.isNotEmpty()) {
        // removeAll matches by equality, so any element equal to a priority entry is removed
        // before the six are reinserted at index 0.
        publications.removeAll(priority)
        publications.addAll(0, priority)
    }
    return publications
}

/** The filter's single service: reading gives the first of its services, setting replaces them all. */
var NewspaperFilter.service: Service?
    get() = services.firstOrNull()
    set(value) {
        // Setting null leaves an empty list, and reading it back then gives null.
        services = listOfNotNull(value)
    }

/** Runs the filter against the catalog database; a disposed cancel emitter stops the query. */
fun NewspaperDao.filter(filter: NewspaperFilter, cancel: SingleEmitter<*>?): List<Publication> =
    queryNewspapers(filter, cancel)

/** The titles a catalog query returned, as a list shows them: by rate, hot spot titles by their order. */
fun toCatalogItems(items: List<Publication>, hotSpot: List<String>? = null): List<Publication> =
    items.sortPublications(if (hotSpot.isNullOrEmpty()) Sort.Rate else Sort.FeaturedByHotSpotOrder, hotSpot)
