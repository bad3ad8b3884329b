/*
 * Reads and writes the newspapers catalog in SQLite and turns NewspaperFilter objects into SQL. A
 * query goes from queryCursor (join and projection) through appendFilterClauses (WHERE text plus
 * positional args) and rawQuery to readCursor (rows to Publication). queryNewspapers then runs its
 * in-memory passes: featured ranking, redirects, folding by cid, supplement counts and group
 * folding. The same WHERE builder feeds the category, country, language and count queries, so one
 * filter narrows all of them the same way. Long paths take an optional SingleEmitter and stop with
 * an empty result once it is disposed, and insertNewspapers writes rows using the
 * column-to-property mapping that readCursor reads back.
 */
package app.data

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NightEditionCache
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import app.comments2.NoOpRunnable
import app.account.Optional
import java.text.Collator
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.Locale
import config.AppConfiguration
import timber.log.Timber
import app.di4.AppContainer
import app.newspaper.di.SubscriptionTask
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language

/**
 * The constructor properties are shared by all queries. catalogCache supplies cid redirects to
 * resolveRedirects. settings decides whether the visibility column restricts broad listings.
 * groupDao turns newspaper_group rows into groups, both for browsing one group and for folding
 * group members together.
 */
class NewspaperDao(
    @JvmField val service: ServiceManager,
    @JvmField val catalogCache: NightEditionCache,
    @JvmField val settings: AppConfiguration,
    @JvmField val groupDao: NewspaperGroupDao
) : DbQueries() {
    companion object {
        /**
         * Default projection used by queryCursor when filter.columns is empty; each name gets the
         * newspapers. prefix there. readCursor also looks for columns that are not in this list,
         * such as reading_allowed, subscribed, media or regional_parent_name. With this default
         * projection those lookups return -1, so the matching Publication properties keep their
         * defaults.
         */
        @JvmField
        val NEWSPAPER_COLUMNS = arrayOf(
            "service_id",
            "cid",
            "title",
            "parent_name",
            "rate",
            "supplement_name",
            "country_iso_code",
            "title_is_free",
            "title_is_favorite",
            "language",
            "parent_cid",
            "regional_parent_cid",
            "type",
            "order_num",
            "language_iso",
            "date_latest",
            "date_activated",
            "preview_width",
            "preview_height",
            "layout_version",
            "issue_version",
            "expunge_version",
            "radio_disabled",
            "title_is_featured",
            "featured_order_num",
            "is_language_supported",
            "enable_smart",
            "schedule",
            "alternative_name",
            "slug",
            "background_color"
        )

        /**
         * Plain CREATE INDEX statements on the columns that appendFilterClauses and the joins
         * filter on. They have no IF NOT EXISTS, so running one against a database that already
         * has that index fails. Each should run once per freshly created table.
         */
        @JvmField
        val INDEX_STATEMENTS = arrayOf(
            "CREATE INDEX newspapers_idx_by_language_iso ON newspapers(language);",
            "CREATE INDEX newspapers_idx_by_cid ON newspapers(cid);",
            "CREATE INDEX newspapers_idx_by_parent_cid ON newspapers(parent_cid);",
            "CREATE INDEX newspapers_idx_by_country_iso_code ON newspapers(country_iso_code);",
            "CREATE INDEX newspapers_idx_by_title_is_free ON newspapers(title_is_free);",
            "CREATE INDEX newspapers_idx_by_title_is_favorite ON newspapers(title_is_favorite);",
            "CREATE INDEX newspapers_idx_by_rate ON newspapers(rate);",
            "CREATE INDEX newspapers_idx_by_title ON newspapers(title);",
            "CREATE INDEX newspapers_idx_by_title_is_featured ON newspapers(title_is_featured);",
            "CREATE INDEX newspapers_idx_by_alternative_name ON newspapers(alternative_name);"
        )

        /**
         * Builds an OR of equality tests with the ids inlined as number literals, so it adds
         * nothing to the bound args. Null entries are skipped. A null, empty or all-null array
         * yields the always-true "1=1 ", which means no service restriction. Example: ids [3,
         * null, 5] with column "service_id" give " ( service_id=3  OR service_id=5  ) ". The
         * parentheses keep the OR from mixing with the AND clauses that callers append after it.
         */
        @JvmStatic
        fun serviceIdClause(ids: Array<out Long?>?, column: String?): String {
            if (ids != null && ids.isNotEmpty()) {
                val builder = StringBuilder()
                for (value : Long? in ids) {
                    if (value != null) {
                        if (builder.isNotEmpty()) {
                            builder.append(" OR ")
                        }
                        builder.append(column).append("=")
                            .append(value).append(" ")
                    }
                }
                if (builder.isNotEmpty()) {
                    return StringBuilder(" ( ").append(builder.toString()).append(" ) ").toString()
                }
            }
            return "1=1 "
        }

        /**
         * Uses the unqualified service_id column, so it only fits queries where that name is
         * unambiguous, such as those over newspapers alone or over newspaper_supplement.
         */
        @JvmStatic
        fun defaultServiceClause(ids: Array<out Long?>?): String {
            return serviceIdClause(ids, "service_id")
        }
    }

    /**
     * Returns true only when at least one row with this cid and service was updated. A missing
     * database returns false without logging. A null service throws inside the try, so it is
     * logged and also reported as false. Publication objects already held by callers are not
     * changed here.
     */
    fun setFavorite(cid: String?, service: Service?, favorite: Boolean): Boolean {
        val contentValues = ContentValues().apply {
            put("title_is_favorite", if (favorite) 1 else 0)
        }
        val db = AppContainer.peekInstance().databaseProvider.getDatabase() ?: return false
        return try {
            db.update(
                "newspapers",
                contentValues,
                "cid=? and service_id=?",
                arrayOf(cid, service!!.serviceId.toString())
            ) > 0
        } catch (e: java.lang.Exception) {
            Timber.e(e)
            false
        }
    }

    /**
     * Writes order_num through the caller's database handle, so the update can be part of the
     * caller's transaction. serviceId is bound through toString, so a null id is bound as the text
     * "null". Errors are logged under the newspapers tag and never rethrown, so a failed update is
     * silent. readCursor later exposes order_num as updatedAt, which OrderNumComparator sorts on.
     */
    fun updateOrderNum(db: SQLiteDatabase, serviceId: Long?, cid: String?, position: Int) {
        val contentValues = ContentValues().apply {
            put("order_num", position)
        }
        try {
            db.update(
                "newspapers",
                contentValues,
                "cid=? and service_id=?",
                arrayOf(cid, serviceId.toString())
            )
        } catch (e: java.lang.Exception) {
            Timber.tag("newspapers").e(e)
        }
    }

    /**
     * Runs SubscriptionTask with this DAO, the publication and the argument 1 on the io scheduler,
     * and returns at once. The Disposable is discarded, so the caller can neither cancel nor await
     * the work. Completion goes to NoOpRunnable and errors go to ErrorLogger.
     */
    fun persistAsync(publication: Publication) {
        Completable.fromAction(SubscriptionTask(this, publication, 1))
            .subscribeOn(Schedulers.io())
            .subscribe(NoOpRunnable.INSTANCE, ErrorLogger.INSTANCE)
    }

    /**
     * Sets visibility to 1 and order_num in a single update. visibility is the column
     * appendFilterClauses tests when the catalog's visibility setting is on, so this update
     * decides whether the row appears in broad listings in that setup. Failures are logged, not
     * thrown.
     */
    fun markVisibleWithOrder(db: SQLiteDatabase, serviceId: Long?, cid: String?, pos: Int) {
        val contentValues: ContentValues = ContentValues().apply {
            put("visibility", 1)
            put("order_num", pos)
        }
        try {
            db.update(
                "newspapers",
                contentValues,
                "cid=? and service_id=?",
                arrayOf(cid, serviceId.toString())
            )
        } catch (exception: Exception) {
            Timber.tag("newspapers").e(exception)
        }
    }

    /**
     * Mutates and returns the same list, in two optional passes. With fillCountries, each
     * publication gets its country list from queryCountries, run with a copy of the filter
     * narrowed to that cid. With groupData, and only when no single group is being browsed, every
     * newspaper_group of the filter's services folds its present members into one entry. On
     * cancellation an empty list is returned, but groups handled before that point have already
     * changed the input list.
     */
    fun applyGroupings(list: MutableList<Publication>, filter: NewspaperFilter, cancel: SingleEmitter<*>?): MutableList<Publication> {
        if (filter.fillCountries) {
            for (publication in list) {
                // Cloned so that setting cid affects neither the caller's filter nor the next
                // iteration.
                val subfilter: NewspaperFilter = filter.clone()
                subfilter.cid = publication.cid
                // The cast holds because queryCountries builds its result as an ArrayList.
                publication.variants = queryCountries(subfilter) as ArrayList<Country>
            }
        }
        if (filter.groupData && TextUtils.isEmpty(filter.group)) {
            if (isCancelled(cancel)) {
                return ArrayList<Publication>()
            }
            for (group in groupDao.fromCursor(rawQuery(
                "SELECT * FROM newspaper_group WHERE " +
                        serviceIdClause(
                            filter.getServiceIds(),
                            "newspaper_group.service_id"
                        ),
                null
            ))) {
                if (isCancelled(cancel)) {
                    return ArrayList<Publication>()
                }
                // The group's cids are copied into a set so that each membership check is a hash
                // lookup instead of a list scan.
                val cids = HashSet<String?>(group.cids)
                val items = ArrayList<Publication>()
                for (publication in list) {
                    if (isCancelled(cancel)) {
                        return ArrayList<Publication>()
                    }
                    if (cids.contains(publication.cid)) {
                        items.add(publication)
                    }
                }
                if (isCancelled(cancel)) {
                    return ArrayList<Publication>()
                }
                // A group is left alone when fewer than two of its members are present or fewer
                // than group.minItems. Example: cids {a, b, c}, minItems 3, and the list holds a
                // and b. That is two items, below 3, so nothing folds.
                if (items.size <= 1 || items.size < group.minItems || items.isEmpty()) {
                    continue
                }
                // After sorting with PriorityComparator the first item becomes the head. Available
                // items come first, then the highest maxIssueOrder, then the newest
                // latestIssueDate.
                Collections.sort<Publication>(items, PriorityComparator())
                // The head takes the group's name as its title and is marked enabled. Every other
                // member moves into the head's versions and is removed from the list. Example:
                // members a and b with a sorted first. a is retitled, b ends up in a.versions, and
                // the list shrinks by one.
                items[0].title = group.name
                items[0].enabled = true
                for (i in 1 until items.size) {
                    items[0].versions.add(items[i])
                    list.remove(items[i])
                }
            }
        }
        return list
    }

    /**
     * Acts only in Featured mode with a non-empty service list. Each publication's rank is raised
     * by a block of 100 per service. Unchecked services take blocks 1, 2, 3 and so on in list
     * order. All checked services share block services.size + 1, so their ranks are above every
     * unchecked one as long as the original ranks stay under 100. Ranks change in place, so a
     * second call on the same objects adds the offset again.
     */
    fun applyFeaturedOrder(list: MutableList<Publication>, filter: NewspaperFilter, cancel: SingleEmitter<*>?) {
        if (NewspaperFilter.Mode.Featured != filter.mode) {
            return
        }
        val collected: List<Service>? = filter.services
        if (collected == null || collected.isEmpty()) {
            return
        }
        // Keeps one entry per cid; when a cid appears under several services, the copy with the
        // lowest adjusted rank wins. Example: services A checked, B and C unchecked, so
        // exclusionOffset is 4. Rank 3 in A becomes 403, rank 7 in B becomes 107 and rank 7 in C
        // becomes 207. For a cid present in both A and B, the B copy (107) is kept.
        val cid2publication = HashMap<String?, Publication>(list.size + 5)
        var pos = 1
        val exclusionOffset = filter.services.size + 1
        for (item in filter.services) {
            if (item.checked) {
                for (publication in list) {
                    // On cancellation the list is left as it was, but ranks already adjusted stay
                    // adjusted.
                    if (isCancelled(cancel)) return
                    if (publication.serviceId != item.serviceId) continue

                    publication.rank = 100 * exclusionOffset + publication.rank
                    publication.title = publication.title
                    val mapped = cid2publication[publication.cid]
                    if (mapped == null || mapped.rank > publication.rank) {
                        cid2publication[publication.cid] = publication
                    }
                }
            } else {
                for (publication in list) {
                    if (isCancelled(cancel)) return
                    if (publication.serviceId != item.serviceId) continue

                    if (isCancelled(cancel)) return

                    publication.rank = 100 * pos + publication.rank
                    publication.title = publication.title

                    val current: Publication? = cid2publication[publication.cid]
                    if (current == null || current.rank > publication.rank) {
                        cid2publication[publication.cid] = publication
                    }
                }
                pos++
            }
        }
        // Publications from services that are not in filter.services are dropped here. The new
        // order is the HashMap's iteration order, so callers that need the featured order must
        // sort by rank.
        list.clear()
        list.addAll(cid2publication.values)
    }

    /**
     * Appends AND-joined conditions to where and pushes one value into args for each ? it writes,
     * in the same order, because arguments are bound by position. Anything the caller already put
     * in args must belong to placeholders that appear earlier in the final SQL. An empty where is
     * first seeded with an always-true term so that every later clause can begin with AND.
     */
    fun appendFilterClauses(
        filter: NewspaperFilter,
        where: StringBuilder,
        args: MutableList<String>
    ) {
        if (where.isEmpty()) {
            where.append(" 1=1 ")
        }
        // просмотр определенной ГРУППЫ
        if (!TextUtils.isEmpty(filter.group)) {
            // The group is looked up by exact name within the filter's services. If none matches,
            // an always-false term makes the query return nothing and all remaining filters are
            // skipped.
            val groups = groupDao.fromCursor(rawQuery(
                "SELECT * FROM newspaper_group WHERE name=? AND " +
                        serviceIdClause(
                            filter.getServiceIds(),
                            "newspaper_group.service_id"
                        ),
                arrayOf<String?>(filter.group)
            ))

            if (groups.isEmpty()) {
                where.append(" AND 1!=1 ")
                return
            }

            // Writes one placeholder per cid across all matching groups. Example: groups with cids
            // [a, b] and [c] give newspapers.cid in (?,?,?) with a, b and c appended to args. The
            // group restriction then combines with every filter below.
            val values = ArrayList<String?>()
            for (group in groups) {
                for (i in 0 until group.cids.size) {
                    values.add("?")
                }
                args.addAll(group.cids)
            }
            where.append(
                " AND newspapers.cid" +
                        " in (" + TextUtils.join(",", values) + ") "
            )
        }

        // An explicit cid, or otherwise a cid list, is an exact lookup when no keyword is typed,
        // and it replaces the whole else branch. Visibility, keyword, language, type, country,
        // category and mode filters are then not applied. The single cid is lowercased with the
        // default locale before binding.
        if (!TextUtils.isEmpty(filter.cid) && TextUtils.isEmpty(filter.filterKeyword)) {
            args.add(filter.cid!!.lowercase(Locale.getDefault()))
            where.append(
                " AND " + "newspapers" + "." + "cid" + "=?"
            )
        } else if (!filter.cidList.isEmpty() && TextUtils.isEmpty(filter.filterKeyword)) {
            where.append(
                " AND " + "newspapers" + "." + "cid"
            )
            appendCidInClause(where, filter.cidList, args)
        } else {
            val catalog = settings.catalog
            // Visibility is enforced only for broad listings. Lookups of one cid, of a parent's
            // editions or of a parent's supplements also return hidden rows.
            if (catalog.isVisibilityEnabled &&
                filter.cid == null &&
                filter.parentForEditions == null &&
                filter.parentItem == null
            ) {
                where.append(" AND ")
                where.append("newspapers")
                    .append(".")
                    .append("visibility")
                where.append("=1")
            }

            // A hot-spot list narrows the result to those cids. Unlike the cidList branch above,
            // every other filter still applies.
            if (!filter.featuredByHotSpotCidList.isEmpty()) {
                where.append(
                    " AND " + "newspapers" + "." + "cid"
                )
                appendCidInClause(where, filter.featuredByHotSpotCidList, args)
            }

            val parentItem = filter.parentItem
            // For a parent that is not enabled, the result is limited to the cids listed as its
            // supplements in newspaper_supplement. The parent's own cid is added only while a
            // keyword is being searched. With no supplements and no keyword the set is empty, and
            // appendCidInClause binds a single empty string.
            if (parentItem != null && !parentItem.enabled) {
                val mainCursor = rawQuery(
                    "SELECT cid  FROM newspaper_supplement WHERE parent_cid=?",
                    arrayOf<String?>(
                        parentItem.cid
                    )
                )
                if (mainCursor != null) {
                    val cids = HashSet<String?>()
                    if (!TextUtils.isEmpty(filter.filterKeyword)) {
                        cids.add(parentItem.cid)
                    }

                    try {
                        while (mainCursor.moveToNext()) {
                            cids.add(mainCursor.getString(0))
                        }
                    } finally {
                        mainCursor.close()
                    }
                    where.append(" AND ")
                    where.append("newspapers")
                    where.append(".")
                    where.append("cid")
                    appendCidInClause(where, cids, args)
                }
                // Unless supplements are explicitly requested or a keyword is set, the supplement
                // restriction is final. The keyword, language, type, country, category and mode
                // filters are then skipped.
                if (!filter.filterSupplements && TextUtils.isEmpty(filter.filterKeyword)) {
                    return
                }
            }

            // A keyword turns into a three-way LIKE over title, alternative_name and cid. Without
            // a keyword, skipSupplementsSelection keeps only rows whose cid equals their own
            // parent_cid.
            if (!TextUtils.isEmpty(filter.filterKeyword)) {
                // Builds a substring mask; for example, keyword "Times" becomes "%times%". The
                // mask is bound three times, once per column. % and _ in the keyword are not
                // escaped, so they act as LIKE wildcards.
                val mask = String.format("%%%s%%", filter.filterKeyword!!.lowercase(Locale.getDefault()))
                where.append(" AND (")
                    .append("newspapers")
                    .append(".")
                    .append("title")
                    .append(" LIKE ?")
                args.add(mask)
                where.append(" OR ")
                    .append("newspapers").append(".")
                    .append("alternative_name")
                    .append(" LIKE ?")
                args.add(mask)
                where.append(" OR ")
                    .append("newspapers")
                    .append(".")
                    .append("cid").append(" LIKE ?)")
                args.add(mask)
            } else if (filter.skipSupplementsSelection) {
                where.append(
                    " AND " + "newspapers" + "." + "cid"
                )
                where.append("=" + "newspapers" + "." + "parent_cid")
            }

            val language = filter.language
            // Matches language_iso against the lowercased code. A language with an empty code adds
            // no condition.
            if (language != null && !TextUtils.isEmpty(
                    language.isoCode
                )
            ) {
                where.append(
                    " AND " + "newspapers" + "." + "language_iso"
                )
                where.append("=?")
                args.add(language.isoCode.lowercase(Locale.getDefault()))
            }

            // The type is matched by enum ordinal, which is the number insertNewspapers stores and
            // readCursor turns back into the enum. Reordering PublicationType therefore changes
            // what stored rows mean.
            if (filter.type != null) {
                where.append(
                    " AND " + "newspapers" + "." + "type"
                )
                where.append("=?")
                args.add(filter.type!!.ordinal.toString())
            }

            // The country is matched through the newspapers_to_countries link table, not through
            // newspapers.country_iso_code, so papers linked to several countries match any of
            // them.
            if (filter.country != null) {
                where.append(
                    " AND " + "newspapers" + "." + "cid"
                )
                where.append(" in (SELECT " + "newspaper_cid")
                    .append(" FROM ").append("newspapers_to_countries")
                where.append(" WHERE " + "country_iso_code")
                    .append("=?)")
                args.add(filter.country!!.isoCode.lowercase(Locale.getDefault()))
            }

            // A region is matched by name against newspapers_to_categories, the same link table
            // that categories use.
            if (filter.region != null) {
                where.append(
                    " AND " + "newspapers" + "." + "cid"
                )
                where.append(" in (SELECT " + "newspaper_cid")
                    .append(" FROM ").append("newspapers_to_categories")
                where.append(" WHERE " + "category_name")
                    .append("=?)")
                args.add(filter.region!!.name)
            }

            // When a section is also set, the subquery keeps only newspapers linked to both names.
            // Rows for either name are grouped per newspaper and must count exactly 2. Example:
            // category Sports and section Football. A paper linked to both has two rows and stays;
            // one linked only to Sports has one row and is excluded. This relies on at most one
            // link row per newspaper and name.
            if (filter.category != null) {
                where.append(
                    " AND " + "newspapers" + "." + "cid"
                )
                where.append(" in (SELECT " + "newspaper_cid")
                    .append(" FROM ").append("newspapers_to_categories")
                where.append(" WHERE " + "category_name")
                    .append("=? ")
                args.add(filter.category!!.name)
                // support 2 level-subcategory
                if (filter.section != null) {
                    where.append(" OR " + "category_name")
                        .append("=? ")
                    args.add(filter.section!!.name)
                    where.append(" GROUP BY " + "newspaper_cid")
                        .append(" HAVING COUNT(" + "newspaper_cid")
                        .append(") = 2")
                }
                where.append(")")
            }
            // Favorites, Free and Featured each test their flag column. Recently keeps cids
            // present in my_library_recent_orders for the same services. Other modes add no
            // condition here.
            when (filter.mode) {
                NewspaperFilter.Mode.Favorites -> {
                    where.append(
                        " AND " + "newspapers" + "." + "title_is_favorite"
                    )
                    where.append("=1")
                }

                NewspaperFilter.Mode.Free -> {
                    where.append(
                        " AND " + "newspapers" + "." + "title_is_free"
                    )
                    where.append("=1")
                }

                NewspaperFilter.Mode.Recently -> {
                    where.append(
                        " AND " + "newspapers" + "." + "cid"
                    )
                    where.append(
                        " in (SELECT " + "CID"
                    ).append(" FROM ").append("my_library_recent_orders")
                    where.append(" WHERE ")
                        .append(serviceIdClause(filter.getServiceIds(), "service_id"))
                    where.append(" )")
                }

                NewspaperFilter.Mode.Featured -> {
                    where.append(
                        " AND " + "newspapers" + "." + "title_is_featured"
                    )
                    where.append("=1")
                }

                else -> {}
            }
        }
    }

    /**
     * Writes " IN (?,?,…) " after whatever column text the caller has already appended, and adds
     * each value's toString to args in iteration order. An empty collection still gets one ? bound
     * to an empty string, so the IN list is never empty.
     */
    private fun appendCidInClause(where: StringBuilder, values: Collection<*>, args: MutableList<String>) {
        where.append(" IN (")
        if (values.isEmpty()) {
            where.append("?")
            args.add("")
        } else {
            var first = true
            for (value in values) {
                if (!first) {
                    where.append(",")
                }
                where.append("?")
                args.add(value.toString())
                first = false
            }
        }
        where.append(") ")
    }

    /**
     * Deletes every newspapers row of one service, with the id inlined as a number. Only the
     * newspapers table is touched.
     */
    fun deleteByService(db: SQLiteDatabase, serviceId: Long) {
        db.delete(
            "newspapers",
            "service_id=$serviceId",
            null
        )
    }

    /**
     * Runs the main query pipeline. Rows from queryCursor are read into Publications, optionally
     * narrowed to the requested cids, ranked for Featured mode and given redirect parents. They
     * are then folded by cid, marked available against the parent's supplements, given supplement
     * counts and finally grouped. Any Throwable is logged and becomes an empty list, and so does
     * cancellation, so an empty result alone does not prove that no rows matched.
     */
    fun queryNewspapers(filter: NewspaperFilter, cancel: SingleEmitter<*>?): List<Publication> {
        val source = readCursor(queryCursor(filter, cancel), cancel)
        val output: MutableList<Publication> = ArrayList<Publication>()
        try {
            if (filter.cid == null || filter.cidList.isEmpty()) {
                if (filter.mode != NewspaperFilter.Mode.FeaturedByHotSpot) {
                    output.addAll(source)
                }
            } else {
                // When both cid and cidList are set, only rows whose cid is in the list or equals
                // cid are kept.
                for (publication in source) {
                    if (filter.cidList.contains(publication.cid) || publication.cid == filter.cid) {
                        output.add(publication)
                    }
                }
            }
            if (isCancelled(cancel)) return ArrayList()

            applyFeaturedOrder(output, filter, cancel)

            resolveRedirects(output)
            if (isCancelled(cancel)) return ArrayList()

            if (output.isEmpty()) {
                return output
            }

            // Recently results skip the folding below. Rows are merged by cid and issue date so
            // that each edition appears once, and then grouped.
            if (NewspaperFilter.Mode.Recently == filter.mode) {
                return applyGroupings(mergeEditions(output), filter, cancel)
            }

            // Supplement folding applies only to plain catalog listings: skipSupplements on, no
            // keyword, and none of the Favorites, Free, Recently or Featured modes. In every other
            // case each row is kept under its own cid.
            val linkable = filter.skipSupplements &&
                    NewspaperFilter.Mode.Favorites != filter.mode &&
                    NewspaperFilter.Mode.Free != filter.mode &&
                    NewspaperFilter.Mode.Recently != filter.mode &&
                    NewspaperFilter.Mode.Featured != filter.mode &&
                    TextUtils.isEmpty(filter.filterKeyword)

            val publications = HashMap<String?, Publication>(output.size)
            val linked = HashMap<String?, Publication>()
            // Non-linked rows are keyed by cid. A later row with the same cid, for example from
            // another service, goes into the first one's subPublications. A linked row is dropped
            // when its linkedCid is already in publications; otherwise it waits in linked, keyed
            // by its own cid.
            for (next in output) {
                if (isCancelled(cancel)) return ArrayList()

                if (linkable && next.hasLinkedCid()) {
                    if (!publications.containsKey(next.linkedCid)) {
                        if (linked.containsKey(next.cid)) {
                            linked[next.cid]!!.getSubPublications().add(next)
                        } else {
                            linked[next.cid] = next
                        }
                    }
                } else {
                    if (publications.containsKey(next.cid)) {
                        publications[next.cid]!!.getSubPublications().add(next)
                    } else {
                        publications[next.cid] = next
                    }
                }
            }
            // This second pass runs once all parents are known. A waiting supplement whose parent
            // turned up later is dropped, and one whose parent is absent is listed on its own.
            // Example: rows s (linkedCid p) then p. s goes to linked and p to publications, and
            // here s is dropped because p is present.
            for (next in linked.values) {
                if (isCancelled(cancel)) return ArrayList()

                if (!publications.containsKey(next.linkedCid)) {
                    publications[next.cid] = next
                }
            }

            // With a parent item, the query is run again with filterSupplements on, to learn which
            // cids pass the full filter set. Each publication is marked available only if its cid
            // is in that set. The flag is set on the same objects held by the folded map, so it
            // shows in the result too.
            if (filter.parentItem != null) {
                val fullFilter = filter.clone().apply {
                    this.filterSupplements = true
                }

                val cids = HashSet<String?>()
                if (isCancelled(cancel)) return ArrayList()
                for (publication in readCursor(queryCursor(fullFilter, cancel), cancel)) {
                    cids.add(publication.cid)
                    if (isCancelled(cancel)) return ArrayList()
                }
                for (publication in output) {
                    if (isCancelled(cancel)) return ArrayList()

                    publication.available = cids.contains(publication.cid)
                }
            }

            val result: MutableList<Publication> = ArrayList(publications.values)
            if (isCancelled(cancel)) return ArrayList()

            // Counts distinct supplement cids per parent in newspaper_supplement for the filter's
            // services, and stores each count on the result entry with that cid. Parents that are
            // not in the result are ignored. With exactly one result, the query is narrowed to
            // that entry's parent_cid, which is bound as the only argument; otherwise it counts
            // for all parents and binds nothing.
            if (!result.isEmpty() && filter.addSupplementCount) {
                val resultMap: MutableMap<String?, Publication> = HashMap(result.size)
                for (next in result) {
                    if (isCancelled(cancel)) return ArrayList()
                    resultMap.put(next.cid, next)
                }
                val idsClause = defaultServiceClause(filter.getServiceIds())
                val sqlArgs: Array<String?>?
                var cidsClause = idsClause.toString()
                if (result.size == 1) {
                    cidsClause += " AND parent_cid=?"
                    sqlArgs = arrayOf<String?>(
                        result.get(0).cid
                    )
                } else {
                    sqlArgs = null
                }
                val counters = rawQuery(
                    "SELECT  parent_cid, COUNT(DISTINCT cid) FROM newspaper_supplement" +
                            " WHERE " + cidsClause +
                            " GROUP BY parent_cid", sqlArgs
                )

                try {
                    while (counters.moveToNext()) {
                        if (isCancelled(cancel)) return ArrayList()
                        val parentCid = counters.getString(0)
                        if (!TextUtils.isEmpty(parentCid)) {
                            val source2 = resultMap.get(parentCid)
                            if (source2 != null) {
                                source2.supplementCount = counters.getInt(1)
                            }
                        }
                    }
                } finally {
                    counters.close()
                }
            }

            // Grouping runs last, so groups combine the entries that are already folded and
            // counted.
            return applyGroupings(result, filter, cancel)
        } catch (throwable: Throwable) {
            Timber.e(throwable)
            return ArrayList<Publication>()
        }
    }

    /**
     * Assembles SELECT columns FROM newspapers [join] WHERE clauses and runs it, returning an open
     * cursor that the caller must close (readCursor does). At most one join is added, chosen in
     * this order: recent orders for Recently mode, category order for a category sorted by Order,
     * or editions of parentForEditions. Join arguments go into args before appendFilterClauses
     * runs, because the ON clause comes before the WHERE in the SQL. Returns null if cancelled
     * before the query runs.
     */
    fun queryCursor(filter: NewspaperFilter, cancel: SingleEmitter<*>?): Cursor? {
        val join = StringBuilder()
        // where starts with the service restriction, so appendFilterClauses never adds its own 1=1
        // seed here.
        val where = StringBuilder(serviceIdClause(filter.getServiceIds(), "newspapers.service_id"))
        val args = ArrayList<String>()
        if (NewspaperFilter.Mode.Recently == filter.mode) {
            join.append(" INNER JOIN ")
                .append("my_library_recent_orders")
            join.append(" ON ")
                .append("newspapers").append(".")
                .append("cid")
                .append("=")
                .append("my_library_recent_orders").append(".")
                .append("CID")
        } else if (filter.category != null && filter.sort.equals(NewspaperFilter.Sort.Order)) {
            // A LEFT JOIN keeps newspapers that have no link row for this category, and their
            // context_order is NULL. category_name is bound inside the ON clause, so only that
            // category's order row is joined.
            join.append(" LEFT JOIN ").append("newspapers_to_categories")
            join.append(" ON ").append("newspapers").append(".")
                .append("cid")
            join.append("=")
                .append("newspapers_to_categories")
                .append(".").append("newspaper_cid")
            join.append(" AND ").append("newspapers").append(".")
                .append("service_id")
            join.append("=")
                .append("newspapers_to_categories")
                .append(".")
                .append("newspaper_service_id")

            join.append(" AND ").append("newspapers_to_categories")
                .append(".").append("category_name")
            join.append("=?")
            args.add(filter.category!!.name)
        } else if (filter.parentForEditions != null) {
            // The inner join restricts results to editions listed under parentForEditions' cid in
            // newspaper_edition, matching on both cid and service_id.
            join.append(" INNER JOIN ")
                .append("newspaper_edition")
            join.append(" ON ")
                .append("newspapers").append(".")
                .append("cid")
                .append("=")
                .append("newspaper_edition").append(".")
                .append("cid")
            join.append(" AND ")
                .append("newspapers").append(".")
                .append("service_id")
                .append("=")
                .append("newspaper_edition").append(".")
                .append("service_id")

            join.append(" AND ")
                .append("newspaper_edition")
                .append(".")
                .append("parent_cid")
                .append("=?")
            args.add(filter.parentForEditions!!.cid)
        }
        appendFilterClauses(filter, where, args)
        val columns = StringBuilder()
        var selection = filter.columns

        // An empty column list means the default projection. COUNT(*) is passed through
        // unqualified; every other name gets the newspapers. prefix so it cannot clash with
        // columns of a joined table. Example: columns [COUNT(*)] with no join give " SELECT
        // COUNT(*) FROM newspapers WHERE …".
        if (selection.size == 0) {
            selection = Arrays.asList(*NEWSPAPER_COLUMNS)
        }
        for (column in selection) {
            if (columns.isNotEmpty()) {
                columns.append(", ")
            }
            if ("COUNT(*)" == column) {
                columns.append(column)
            } else {
                columns.append("newspapers")
                    .append(".")
                    .append(column)
            }
        }

        // Extra columns come from the join: recently_date for Recently, and context_order for
        // category or edition ordering. readCursor prefers these over date_latest and order_num
        // when they are present. With parentForEditions but a sort other than Order, the join
        // restricts rows but adds no column.
        if (NewspaperFilter.Mode.Recently == filter.mode) {
            columns.append(", ")
                .append("my_library_recent_orders")
                .append(".")
                .append("issue_date")
                .append(" AS recently_date")
        } else if (filter.category != null && filter.sort.equals(NewspaperFilter.Sort.Order)) {
            columns.append(", ")
                .append("newspapers_to_categories")
                .append(".")
                .append("newspaper_order")
                .append(" AS ")
                .append("context_order")
        } else if (filter.parentForEditions != null && filter.sort.equals(NewspaperFilter.Sort.Order)) {
            columns.append(", ")
                .append("newspaper_edition").append(".")
                .append("order_num")
                .append(" AS ")
                .append("context_order")
        }
        val sql = StringBuilder(" SELECT ").append(columns)
            .append(" FROM ").append("newspapers").append(join)
            .append(" WHERE ").append(where)
        // Recent orders are also limited to the filter's services, because the join matches on cid
        // alone.
        if (NewspaperFilter.Mode.Recently == filter.mode) {
            sql.append(" AND ").append(
                serviceIdClause(
                    filter.getServiceIds(),
                    "my_library_recent_orders.service_id"
                )
            )
        }
        if (isCancelled(cancel)) return null
        return rawQuery(sql.toString(), args.toTypedArray<String?>())
    }

    /**
     * Lazy: nothing runs until subscription, and the query then runs on the io scheduler through
     * FilteredCatalogCall.
     */
    fun queryAsync(filter: NewspaperFilter): Single<List<Publication>> {
        return Single.create(FilteredCatalogCall(this, filter))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Folds rows with the same cid and issue date into the first such row's subPublications,
     * creating that list when it is null. The result follows the HashMap's order, not the input
     * order.
     */
    fun mergeEditions(output: List<Publication>): MutableList<Publication> {
        val publications = HashMap<String?, Publication>()
        for (next in output) {
            // The key is the cid, a space and the Date's string form; for example, cid abc with no
            // issue date gives "abc null".
            val key = next.cid + " " + next.issueDate
            val cur = publications[key]
            if (cur != null) {
                if (cur.getSubPublications() == null) {
                    cur.subPublications = ArrayList<Publication?>()
                }
                cur.getSubPublications().add(next)
            } else {
                publications[key] = next
            }
        }
        val result: MutableList<Publication> = ArrayList<Publication>(publications.values)
        return result
    }

    /**
     * Runs on the calling thread with no cancellation.
     */
    fun listNewspapers(filter: NewspaperFilter): List<Publication> {
        return queryNewspapers(filter, null)
    }

    /**
     * Returns top-level categories, or the children of filter.category when one is set.
     */
    fun listCategories(filter: NewspaperFilter): MutableList<Category> {
        return queryCategories(filter, false, false)
    }

    /**
     * Same as listCategories, except that a region or country in the filter selects categories
     * whose parent_name is the region's name or the country's ISO code.
     */
    fun listSubcategories(filter: NewspaperFilter): MutableList<Category> {
        return queryCategories(filter, true, false)
    }

    /**
     * Counts distinct newspapers per category among rows that pass the same filter clauses as the
     * newspaper list. The parent_name condition picks the level: a location parent, any parent,
     * the filter's category, or top level. If reading fails, the error is logged and the
     * categories read so far are still sorted and returned.
     */
    fun queryCategories(
        filter: NewspaperFilter,
        byLocation: Boolean,
        anyParent: Boolean
    ): MutableList<Category> {
        val result: MutableList<Category> = ArrayList<Category>()
        val where = StringBuilder(serviceIdClause(filter.getServiceIds(), "newspapers.service_id"))
        val args = ArrayList<String>()
        appendFilterClauses(filter, where, args)
        if (byLocation && (filter.region != null || filter.country != null)) {
            where.append(" AND C.parent_name=?")
            val locationName: String?
            if (filter.region != null) {
                locationName = filter.region!!.name
            } else {
                locationName = filter.country!!.isoCode
            }
            args.add(locationName)
        } else if (anyParent) {
            where.append(" AND C.parent_name IS NOT NULL")
        } else if (filter.category != null) {
            where.append(" AND C.parent_name=?")
            args.add(filter.category!!.name)
        } else {
            where.append(" AND C.parent_name is null")
        }
        val cursor = rawQuery(
            " SELECT id, name, display_name, C.slug, C.category_order, count(distinct newspapers.cid) counter " +
                    " FROM categories C INNER JOIN newspapers_to_categories NC ON C.name=NC.category_name" +
                    " INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid" +
                    " WHERE " + where +
                    " GROUP BY name",
            args.toTypedArray<String?>()
        )
            ?: return result
        try {
            val language = cursor.getColumnIndex("name")
            val displayName = cursor.getColumnIndex("display_name")
            val counter = cursor.getColumnIndex("counter")
            val iso = cursor.getColumnIndex("id")
            val slug = cursor.getColumnIndex("slug")
            val order = cursor.getColumnIndex("category_order")
            while (cursor.moveToNext()) {
                val isoCode = cursor.getString(iso)
                val languageString = cursor.getString(language)
                val displayLanguage = cursor.getString(displayName)
                val slugString = cursor.getString(slug)
                val orderInt = cursor.getInt(order)
                val countInt = cursor.getInt(counter)
                // The distinct-newspaper count is stored in level and category_order in order.
                // display_name and slug fall back to name when they are NULL.
                val category = Category(isoCode, languageString)
                category.displayName = if (displayLanguage != null) displayLanguage else languageString
                category.slug = if (slugString != null) slugString else languageString
                category.level = countInt
                category.order = orderInt
                result.add(category)
            }
        } catch (exception: java.lang.Exception) {
            Timber.e(exception)
        } finally {
            cursor.close()
        }
        // SECONDARY strength compares letters and accents but not case, so "abc" and "ABC" tie
        // while "e" and "é" differ, using the default locale's rules.
        val collator: Collator = Collator.getInstance()
        collator.setStrength(Collator.SECONDARY)
        Collections.sort(result, TitleComparator(collator))
        return result
    }

    /**
     * Counts with the full queryCursor SQL, so joins and filters match the listing. The count is
     * of joined rows, not distinct cids, and none of queryNewspapers' in-memory folding applies.
     * Returns 0 when no row is read.
     */
    fun countNewspapers(filter: NewspaperFilter): Int {
        val maxIssueDate = filter.clone().apply {
            this.setColumns(arrayOf("COUNT(*)"))
        }
        var cursor: Cursor? = null
        try {
            cursor = queryCursor(maxIssueDate, null)
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0)
            }
        } finally {
            cursor?.close()
        }
        return 0
    }

    /**
     * Counts per country ISO code through newspapers_to_countries, filtered the same way as
     * queryCategories. A query or read error is logged, and whatever was gathered is returned
     * unsorted.
     */
    fun queryCountries(filter: NewspaperFilter): MutableList<Country> {
        val result: MutableList<Country> = ArrayList<Country>()
        val where = StringBuilder(serviceIdClause(filter.getServiceIds(), "newspapers.service_id"))
        val args = ArrayList<String>()
        appendFilterClauses(filter, where, args)
        try {
            val countries = rawQuery(
                " SELECT iso_code, name, count(distinct newspapers.cid) counter " +
                        " FROM countries C INNER JOIN newspapers_to_countries NC ON C.iso_code=NC.country_iso_code" +
                        " INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid" +
                        " WHERE " + where +
                        " GROUP BY iso_code",
                args.toTypedArray<String?>()
            )
            if (countries == null) return result
            try {
                val iso = countries.getColumnIndex("iso_code")
                val name = countries.getColumnIndex("name")
                val counter = countries.getColumnIndex("counter")
                while (countries.moveToNext()) {
                    val isoCode = countries.getString(iso)
                    val nameString = countries.getString(name)
                    val countInt = countries.getInt(counter)
                    val country = Country(isoCode, nameString, countInt)
                    result.add(country)
                }
            } finally {
                countries.close()
            }
            val collator: Collator = Collator.getInstance()
            collator.setStrength(Collator.SECONDARY)
            Collections.sort(result, IsoFirstOrderComparator(collator))
        } catch (exception: Exception) {
            Timber.e(exception)
        }
        return result
    }

    /**
     * Groups matching newspapers by language_iso with distinct cid counts, reading the newspapers
     * table alone, which is why the unqualified service clause works here. Read errors are logged
     * and the partial list is still sorted. Any other failure is swallowed without a log, and an
     * empty or partial list is returned.
     */
    fun queryLanguages(filter: NewspaperFilter): MutableList<Language> {
        val result: MutableList<Language> = ArrayList<Language>()
        val where =
            StringBuilder(defaultServiceClause(filter.getServiceIds()))
        val args = ArrayList<String>()
        appendFilterClauses(filter, where, args)
        try {
            val languages: Cursor? = rawQuery(
                " SELECT language, language_iso, count(distinct cid) counter" +
                        " FROM newspapers WHERE " + where +
                        " GROUP BY language_iso",
                args.toTypedArray<String?>()
            )
            if (languages != null) {
                try {
                    val language = languages.getColumnIndex("language")
                    val iso = languages.getColumnIndex("language_iso")
                    val counter = languages.getColumnIndex("counter")
                    while (languages.moveToNext()) {
                        val languageString = languages.getString(language)
                        val isoCode = languages.getString(iso)
                        val countInt = languages.getInt(counter)
                        val languageObject = Language(languageString, isoCode)
                        languageObject.count = countInt
                        result.add(languageObject)
                    }
                } catch (exception: java.lang.Exception) {
                    Timber.e(exception)
                } finally {
                    languages.close()
                }
                val collator: Collator = Collator.getInstance()
                collator.setStrength(Collator.SECONDARY)
                Collections.sort(result, ItemNameComparator(collator))
            }
        } catch (_: Throwable) {
        }

        return result
    }

    /**
     * Looks up one cid, lowercased, using the filter from createAllFilter narrowed to the given
     * service if there is one, with supplement counts filled in. Returns the first entry or null.
     * queryNewspapers also resolves redirects, and resolveRedirects calls back into this method,
     * so a redirect target has its own redirect resolved as well.
     */
    fun findNewspaper(service: Service?, cid: String): Publication? {
        val filter = createAllFilter()
        filter.cid = cid.lowercase(Locale.getDefault())
        filter.addSupplementCount = true
        if (service != null) {
            filter.setService(service)
        }
        val result = this.queryNewspapers(filter, null)
        return if (!result.isEmpty()) result[0] else null
    }

    /**
     * Lazy lookup through SingleNewspaperCall on the io scheduler. RxJava Singles cannot emit
     * null, so absence is carried by Optional.
     */
    fun observeNewspaper(cid: String): Single<Optional<Publication>> {
        return Single.create(SingleNewspaperCall(this, cid)).subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * Turns every row into a Publication, looking columns up by name so that any projection works.
     * A column missing from the cursor (index -1) leaves that property at its default. The cursor
     * is always closed, including on cancellation, which returns an empty list. A null cursor
     * yields an empty list.
     */
    fun readCursor(cursor: Cursor?, cancel: SingleEmitter<*>?): MutableList<Publication> {
        val output: MutableList<Publication> = if (cursor == null) {
            ArrayList<Publication>()
        } else {
            ArrayList<Publication>(Math.min(0, cursor.count))
        }
        // Caches that live for one call: rows sharing a country code or a language pair reuse one
        // lookup object instead of building a new one per row.
        val countries = HashMap<String, Country>()
        val languageList = HashMap<String, Language>()
        if (cursor != null) {
            try {
                val serviceIdIndex =
                    cursor.getColumnIndex("recently_service_id")
                val serviceIndex =
                    if (serviceIdIndex < 0) cursor.getColumnIndex("service_id") else serviceIdIndex
                val cid = cursor.getColumnIndex("cid")
                val title = cursor.getColumnIndex("title")
                val coverImage =
                    cursor.getColumnIndex("parent_name")
                val reading = cursor.getColumnIndex("reading_allowed")
                val printing = cursor.getColumnIndex("printing_allowed")
                val export = cursor.getColumnIndex("export_allowed")
                val smartEnabled = cursor.getColumnIndex("enable_smart")
                val downloadCount = cursor.getColumnIndex("background_color")
                val regionCode = cursor.getColumnIndex("media")
                val radioPlaying = cursor.getColumnIndex("is_right_to_left")
                val issueOrder = cursor.getColumnIndex("rate")
                val shortName = cursor.getColumnIndex("supplement_name")
                val schedule = cursor.getColumnIndex("schedule")
                val visibility = cursor.getColumnIndex("subscribed")
                val summary = cursor.getColumnIndex("country_iso_code")
                val favorite = cursor.getColumnIndex("title_is_favorite")
                val premium = cursor.getColumnIndex("title_is_featured")
                val linkInfoIndex =
                    cursor.getColumnIndex("language")
                val parentCid = cursor.getColumnIndex("parent_cid")
                val trialEnabled = cursor.getColumnIndex("title_is_free")
                val radioAvailable =
                    cursor.getColumnIndex("is_language_supported")
                val categoryIndex = cursor.getColumnIndex("language_iso")
                val issueDate = cursor.getColumnIndex("date_latest")
                val issueDateRecent =
                    cursor.getColumnIndex("recently_date")
                val expiryDate =
                    cursor.getColumnIndex("date_activated")
                val orderIndex =
                    cursor.getColumnIndex("preview_width")
                val position = cursor.getColumnIndex("preview_height")
                val radioCount =
                    cursor.getColumnIndex("layout_version")
                val expungedVersion =
                    cursor.getColumnIndex("expunge_version")
                val publication_ =
                    cursor.getColumnIndex("radio_disabled")
                val issueVersion =
                    cursor.getColumnIndex("issue_version")
                val typeIndex = cursor.getColumnIndex("type")
                val updatedIndex =
                    cursor.getColumnIndex("order_num")
                val updatedUpdateIndex =
                    cursor.getColumnIndex("context_order")
                val rank = cursor.getColumnIndex("featured_order_num")
                val publisherIndex =
                    cursor.getColumnIndex("regional_parent_cid")
                val languageIndex =
                    cursor.getColumnIndex("regional_parent_name")
                val aliasIndex =
                    cursor.getColumnIndex("slug")
                while (cursor.moveToNext()) {
                    if (isCancelled(cancel)) return ArrayList()
                    val publication = Publication()
                    if (serviceIndex >= 0) publication.serviceId = cursor.getLong(serviceIndex)
                    if (cid >= 0) publication.cid = cursor.getString(cid)
                    if (title >= 0) publication.title = cursor.getString(title)
                    if (coverImage >= 0) publication.coverUrl =
                        cursor.getString(coverImage)
                    if (reading >= 0) publication.subscribed = cursor.getInt(reading) != 0
                    if (printing >= 0) publication.pinned = cursor.getInt(printing) != 0
                    if (export >= 0) publication.archived = cursor.getInt(export) != 0
                    if (smartEnabled >= 0) publication.smartEnabled =
                        cursor.getInt(smartEnabled) != 0
                    if (downloadCount >= 0) publication.downloadCount =
                        cursor.getInt(downloadCount)
                    if (regionCode >= 0) publication.regionCode = cursor.getString(regionCode)
                    if (radioPlaying >= 0) publication.radioPlaying =
                        cursor.getInt(radioPlaying) != 0
                    if (issueOrder >= 0) publication.issueOrder = cursor.getInt(issueOrder)
                    if (shortName >= 0) publication.shortName =
                        cursor.getString(shortName)
                    if (schedule >= 0) publication.schedule =
                        cursor.getString(schedule)
                    if (visibility >= 0) publication.hidden = cursor.getInt(visibility) != 0
                    // Each publication gets its own clone of the cached Country in downloadInfo,
                    // while summary holds the raw code. insertNewspapers writes summary back to
                    // country_iso_code.
                    if (summary >= 0) {
                        val isoCode = cursor.getString(summary)
                        if (!TextUtils.isEmpty(isoCode)) {
                            var country = countries[isoCode]
                            if (country == null) {
                                country = Country(cursor.getString(summary), "", 0)
                                countries.put(isoCode, country)
                            }
                            publication.downloadInfo = country.clone() as Country
                            publication.summary = cursor.getString(summary)
                        }
                    }
                    if (favorite >= 0) publication.locked = cursor.getInt(favorite) != 0
                    if (premium >= 0) publication.premium = cursor.getInt(premium) != 0
                    // Publications with the same language and language_iso share one Language
                    // object, keyed for example "English_en". Unlike Country it is not cloned, so
                    // a change to it shows on every publication from this read.
                    if (linkInfoIndex >= 0 && categoryIndex >= 0) {
                        val key: String = cursor.getString(linkInfoIndex) + "_" + cursor.getString(categoryIndex)
                        var language = languageList.get(key)
                        if (language == null) {
                            language = Language(
                                cursor.getString(linkInfoIndex),
                                cursor.getString(categoryIndex)
                            )
                            languageList.put(key, language)
                        }
                        publication.linkInfo = language
                    }
                    if (parentCid >= 0) publication.linkedCid = cursor.getString(parentCid)
                    if (trialEnabled >= 0) publication.free = cursor.getInt(trialEnabled) != 0
                    if (radioAvailable >= 0) publication.radioAvailable = cursor.getInt(radioAvailable) != 0
                    if (categoryIndex >= 0) publication.category =
                        cursor.getString(categoryIndex)
                    // recently_date, present only in Recently queries, overrides date_latest. A
                    // stored 0 counts as no date and leaves issueDate unset.
                    if (issueDateRecent >= 0 && cursor.getLong(issueDateRecent) != 0L) {
                        publication.issueDate = Date(cursor.getLong(issueDateRecent))
                    } else if (issueDate >= 0 && cursor.getLong(issueDate) != 0L) {
                        publication.issueDate = Date(cursor.getLong(issueDate))
                    }
                    if (expiryDate >= 0 && cursor.getLong(expiryDate) != 0L) {
                        publication.expiryDate = Date(cursor.getLong(expiryDate))
                    }
                    if (orderIndex >= 0) publication.orderIndex = cursor.getInt(orderIndex)
                    if (position >= 0) publication.position = cursor.getInt(position)
                    if (publisherIndex >= 0) publication.publisher = cursor.getString(publisherIndex)
                    if (languageIndex >= 0) publication.language = cursor.getString(languageIndex)
                    // type holds a PublicationType ordinal. A value outside values() throws, and
                    // since there is no catch here, the whole read ends after the cursor is
                    // closed.
                    if (typeIndex >= 0) {
                        publication.type =
                            Publication.PublicationType.values()[cursor.getInt(
                                typeIndex
                            )]
                    }
                    // context_order, present with category or edition ordering, overrides
                    // order_num as the source of updatedAt.
                    if (updatedUpdateIndex > 0) {
                        publication.updatedAt = cursor.getLong(updatedUpdateIndex)
                    } else if (updatedIndex >= 0) {
                        publication.updatedAt = cursor.getLong(updatedIndex)
                    }
                    if (expungedVersion >= 0) {
                        publication.expungeVersion = cursor.getString(expungedVersion)
                    }
                    // These integer reads are wrapped so that a failing read is logged and leaves
                    // the default, without abandoning the row.
                    if (radioCount >= 0) {
                        try {
                            publication.radioCount = cursor.getInt(radioCount)
                        } catch (exception: Exception) {
                            Timber.e(exception)
                        }
                    }
                    if (publication_ >= 0) {
                        try {
                            publication.kind = cursor.getInt(publication_)
                        } catch (exception: Exception) {
                            Timber.e(exception)
                        }
                    }
                    if (issueVersion >= 0) {
                        try {
                            publication.issueVersion = cursor.getInt(issueVersion)
                        } catch (exception: Exception) {
                            Timber.e(exception)
                        }
                    }
                    if (rank >= 0) {
                        publication.rank = cursor.getInt(rank)
                    }
                    if (aliasIndex >= 0) {
                        publication.alternateCid =
                            cursor.getString(aliasIndex)
                    }
                    output.add(publication)
                }
            } finally {
                cursor.close()
            }
        }
        return output
    }

    /**
     * Counts distinct cids across the given services with skipSupplementsSelection on, so only
     * rows whose cid equals their parent_cid are counted. The rest of appendFilterClauses,
     * visibility included, applies as it does for any filter.
     */
    fun countForServices(serviceItems: List<Service>): Int {
        val filter = createAllFilter().apply {
            services = serviceItems
            skipSupplementsSelection = true
        }

        val args = ArrayList<String>()
        val where =
            StringBuilder(defaultServiceClause(filter.getServiceIds()))
        appendFilterClauses(filter, where, args)
        val cursor: Cursor? = rawQuery(
            "SELECT COUNT(DISTINCT cid) FROM newspapers" +
                    " WHERE " + where.toString(), args.toTypedArray<String?>()
        )
        var result = 0
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0)
                }
            } finally {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Inserts one newspapers row per publication, then its country links and category links, all
     * through the caller's database handle. Nothing is deleted first. The column-to-property
     * mapping mirrors readCursor's: parent_name to coverUrl, subscribed to hidden,
     * title_is_favorite to locked, order_num to updatedAt, slug to alternateCid. Changing one side
     * without the other breaks the round trip.
     */
    fun insertNewspapers(db: SQLiteDatabase, list: List<Publication>) {
        val helper = DatabaseUtils.InsertHelper(db, "newspapers")
        try {
            val serviceId = helper.getColumnIndex("service_id")
            val cid = helper.getColumnIndex("cid")
            val title = helper.getColumnIndex("title")
            val coverImage = helper.getColumnIndex("parent_name")
            val reading = helper.getColumnIndex("reading_allowed")
            val printing = helper.getColumnIndex("printing_allowed")
            val export = helper.getColumnIndex("export_allowed")
            val smartEnabled = helper.getColumnIndex("enable_smart")
            val downloadCount = helper.getColumnIndex("background_color")
            val regionCode = helper.getColumnIndex("media")
            val radioPlaying = helper.getColumnIndex("is_right_to_left")
            val issueOrder = helper.getColumnIndex("rate")
            val shortName = helper.getColumnIndex("supplement_name")
            val schedule = helper.getColumnIndex("schedule")
            val visibility = helper.getColumnIndex("subscribed")
            val summary = helper.getColumnIndex("country_iso_code")
            val trialEnabled = helper.getColumnIndex("title_is_free")
            val locked = helper.getColumnIndex("title_is_favorite")
            val premium = helper.getColumnIndex("title_is_featured")
            val linkInfoIndex = helper.getColumnIndex("language")
            val parentCid = helper.getColumnIndex("parent_cid")
            val publisher = helper.getColumnIndex("regional_parent_cid")
            val language = helper.getColumnIndex("regional_parent_name")
            val radioAvailable =
                helper.getColumnIndex("is_language_supported")
            val category = helper.getColumnIndex("language_iso")
            val orderIndex = helper.getColumnIndex("preview_width")
            val position = helper.getColumnIndex("preview_height")
            val issueDate = helper.getColumnIndex("date_latest")
            val expiryDate = helper.getColumnIndex("date_activated")
            val typeIndex = helper.getColumnIndex("type")
            val radioCount = helper.getColumnIndex("layout_version")
            val expunged =
                helper.getColumnIndex("expunge_version")
            val publication = helper.getColumnIndex("radio_disabled")
            val premiumVersion =
                helper.getColumnIndex("issue_version")
            val rank = helper.getColumnIndex("featured_order_num")
            val sortKey = helper.getColumnIndex("alternative_name")
            val alias =
                helper.getColumnIndex("slug")
            val updateAt = helper.getColumnIndex("order_num")
            for (item in list) {
                // prepareForInsert starts a fresh row, so columns skipped by the conditions below
                // get no value from this item.
                helper.prepareForInsert()
                helper.bind(serviceId, item.serviceId)
                helper.bind(cid, item.cid)
                helper.bind(title, item.title)
                // alternative_name is filled from getSearchTitle, which the keyword filter matches
                // with LIKE.
                helper.bind(sortKey, item.getSearchTitle())
                helper.bind(alias, item.getAlternateCid())
                helper.bind(updateAt, item.updatedAt)
                if (!TextUtils.isEmpty(item.coverUrl)) {
                    helper.bind(coverImage, item.coverUrl)
                }
                helper.bind(reading, item.subscribed)
                helper.bind(printing, item.pinned)
                helper.bind(export, item.archived)
                helper.bind(smartEnabled, item.smartEnabled)
                helper.bind(downloadCount, item.downloadCount)
                helper.bind(regionCode, item.regionCode)
                helper.bind(radioPlaying, item.radioPlaying)
                helper.bind(issueOrder, item.issueOrder)
                if (!TextUtils.isEmpty(item.shortName)) {
                    helper.bind(shortName, item.shortName)
                }
                helper.bind(schedule, item.schedule)
                helper.bind(visibility, item.hidden)
                // A missing country code is stored as an empty string.
                helper.bind(
                    summary,
                    if (item.getSummary() != null) item.getSummary() else ""
                )
                helper.bind(trialEnabled, item.free)
                helper.bind(locked, item.locked)
                helper.bind(premium, item.premium)
                helper.bind(publisher, item.publisher)
                helper.bind(language, item.language)
                // Only the language name goes into language; readCursor rebuilds the Language from
                // it and language_iso.
                helper.bind(linkInfoIndex, item.linkInfo.name)
                if (!TextUtils.isEmpty(item.linkedCid)) {
                    helper.bind(parentCid, item.linkedCid)
                }
                helper.bind(radioAvailable, item.radioAvailable)
                helper.bind(category, item.category)
                // preview_width, preview_height, the two dates and the featured rank are bound
                // only when set, meaning positive or non-null.
                if (item.orderIndex > 0) {
                    helper.bind(orderIndex, item.orderIndex)
                }
                if (item.position > 0) {
                    helper.bind(position, item.position)
                }
                if (item.issueDate != null) {
                    helper.bind(issueDate, item.issueDate!!.time)
                }
                if (item.expiryDate != null) {
                    helper.bind(expiryDate, item.expiryDate!!.time)
                }
                // Stored as an ordinal, which is what the type filter in appendFilterClauses
                // compares against.
                helper.bind(typeIndex, item.type.ordinal)
                helper.bind(expunged, item.expungeVersion)
                helper.bind(radioCount, item.radioCount)
                helper.bind(publication, item.kind)
                helper.bind(premiumVersion, item.issueVersion)
                val rankValue = item.rank
                if (rankValue != null) {
                    helper.bind(rank, rankValue)
                }
                helper.execute()
            }
        } finally {
            helper.close()
        }

        AppContainer.peekInstance().apiService
        // Country links: one row per variant, or a single row with the publication's own summary
        // code when it has no variants.
        if (list.isNotEmpty()) {
            val linkHelper = DatabaseUtils.InsertHelper(
                db, "newspapers_to_countries"
            )
            try {
                val serviceId =
                    linkHelper.getColumnIndex("newspaper_service_id")
                val newspaperCid =
                    linkHelper.getColumnIndex("newspaper_cid")
                val isoCode =
                    linkHelper.getColumnIndex("country_iso_code")
                for (publication in list) {
                    val variants = publication.variants
                    if (variants == null || variants.size == 0) {
                        linkHelper.prepareForInsert()
                        linkHelper.bind(serviceId, publication.serviceId)
                        linkHelper.bind(newspaperCid, publication.cid)
                        linkHelper.bind(isoCode, publication.getSummary())
                        linkHelper.execute()
                    } else {
                        for (variant in variants) {
                            linkHelper.prepareForInsert()
                            linkHelper.bind(serviceId, publication.serviceId)
                            linkHelper.bind(newspaperCid, publication.cid)
                            linkHelper.bind(isoCode, (variant as Country).isoCode)
                            linkHelper.execute()
                        }
                    }
                }
            } finally {
                linkHelper.close()
            }
        }
        // Category links come from both editions and issues. Each element is cast to Category and
        // written through the session store's bindRecursive with the link table's column indexes.
        val sessionStore = AppContainer.peekInstance().getSessionStore()
        val linkHelper = DatabaseUtils.InsertHelper(
            db, "newspapers_to_categories"
        )
        try {
            val serviceId =
                linkHelper.getColumnIndex("newspaper_service_id")
            val newspaperCid =
                linkHelper.getColumnIndex("newspaper_cid")
            val isoCode =
                linkHelper.getColumnIndex("category_name")
            val order =
                linkHelper.getColumnIndex("newspaper_order")
            for (publication in list) {
                if (publication.editions != null) {
                    for (category in publication.editions) {
                        sessionStore.bindRecursive(
                            linkHelper,
                            serviceId, newspaperCid, isoCode, order, publication, category as Category
                        )
                    }
                }
                if (publication.issues != null) {
                    for (category in publication.issues) {
                        sessionStore.bindRecursive(
                            linkHelper,
                            serviceId, newspaperCid, isoCode, order, publication, category as Category
                        )
                    }
                }
            }
        } finally {
            linkHelper.close()
        }
    }

    /**
     * For each publication whose cid is redirected in catalogCache to a different cid, looks that
     * cid up. The target becomes the parent only if it has a newer issue date. A missing date on
     * the original counts as the epoch, so any dated target wins, while a target with no date
     * never does. Each redirect costs a full findNewspaper query.
     */
    fun resolveRedirects(list: List<Publication>) {
        if (catalogCache.redirects.isEmpty()) {
            return
        }

        for (publication in list) {
            val guardian = catalogCache.redirects[publication.cid] as String?
            if (!TextUtils.isEmpty(guardian) && guardian != publication.cid) {
                val result: Publication? = findNewspaper(null, guardian!!)
                if (result != null) {
                    val latest = result.issueDate
                    if (latest != null && latest.after(publication.issueDate ?: Date(0))) {
                        publication.parent = result
                    }
                }
            }
        }
    }

    fun isCancelled(cancel: SingleEmitter<*>?): Boolean {
        // A disposed emitter means the caller is gone; null means the call is never cancelled.
        return cancel != null && cancel.isDisposed
    }

    /**
     * Sorts by ascending updatedAt, which readCursor fills from context_order or order_num. A null
     * publication throws.
     */
    class OrderNumComparator : Comparator<Publication?> {
        override fun compare(l: Publication?, r: Publication?): Int {
            return l!!.updatedAt.compareTo(r!!.updatedAt)
        }
    }

    /**
     * Available publications come first. Among equals, higher maxIssueOrder comes first, then the
     * newer latestIssueDate, with a missing date treated as the epoch. Example: both available,
     * both order 5, one dated yesterday and one undated; the dated one sorts first.
     */
    class PriorityComparator : Comparator<Publication?> {
        override fun compare(l: Publication?, r: Publication?): Int {
            return if (l!!.available == r!!.available) {
                var tmp = r.maxIssueOrder.compareTo(l.maxIssueOrder)
                if (tmp == 0) {
                    tmp = (r.latestIssueDate ?: Date(0)).compareTo(l.latestIssueDate ?: Date(0))
                }
                tmp
            } else {
                if (l.available) -1 else 1
            }
        }
    }

    /**
     * Splits on availability the same way as PriorityComparator, but compares the date first and
     * uses maxIssueOrder only as a tie-breaker.
     */
    class DateComparator : Comparator<Publication?> {
        override fun compare(l: Publication?, r: Publication?): Int {
            return if (l!!.available == r!!.available) {
                val lVal = l.latestIssueDate ?: Date(0)
                val rVal = r.latestIssueDate ?: Date(0)
                val tmp = rVal.compareTo(lVal)
                if (tmp == 0) r.maxIssueOrder.compareTo(l.maxIssueOrder) else tmp
            } else {
                if (l.available) -1 else 1
            }
        }
    }

    /**
     * The order list is read from the app configuration when the comparator is constructed, so
     * AppContainer must be ready by then, and later configuration changes are not seen. An empty
     * featuredOrder splits to [""], which dropLastWhile removes, leaving an empty list under which
     * every pair compares equal. A cid in the list sorts before one that is not.
     */
    class ConfigOrderComparator : Comparator<Publication?> {
        @JvmField
        var order: List<String> = Arrays.asList(
            *AppContainer.peekInstance().appConfiguration.homeFeed.featuredOrder
                .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        )

        override fun compare(l: Publication?, r: Publication?): Int {
            return if (order.isEmpty()) {
                0
            } else {
                val lPos = order.indexOf(l!!.cid)
                val rPos = order.indexOf(r!!.cid)
                if (lPos != rPos) {
                    if (lPos != -1 && (rPos == -1 || lPos >= rPos)) -1 else 1
                } else {
                    0
                }
            }
        }
    }

    class OrderKey {
        @JvmField
        var type: Publication.PublicationType? = null

        @JvmField
        var order: Int = 0
    }

    fun findPublication(service: Service?, cid: String): Publication? = findNewspaper(service, cid)

    /** The newspapers matching [filter], read on the io scheduler. */
    fun getNewspapers(filter: NewspaperFilter): Single<List<Publication>> = queryAsync(filter)
}
