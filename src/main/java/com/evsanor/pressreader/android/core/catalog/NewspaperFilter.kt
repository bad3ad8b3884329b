package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable

import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language

import app.di4.AppContainer

import com.google.gson.Gson
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

/**
 *
 * Data class representing a newspaper filter.
 *
 * @param mode The mode of the filter (e.g., All, Favorites, Free, etc.).
 * @param title The title of the filter.
 * @param sort The sort order of the filter.
 */
data class NewspaperFilter(
    val mode: Mode,
    var title: String,
    var sort: Sort,
    var path: String = "",
    val maxCount: Int = 0,
    var type: Publication.PublicationType? = null,
    var country: Country? = null,
    var region: Category? = null,
    var language: Language? = null,
    var category: Category? = null,
    val group: String? = null,
    var groupData: Boolean = false,
    var filterKeyword: String? = null,
    var cid: String? = null,
    var parentItem: Publication? = null,
    var skipSupplements: Boolean = false,
    var filterSupplements: Boolean = false,
    var skipSupplementsSelection: Boolean = false,
    val index: Int = 0,
    val expectedCount: Int = 0,
    var addSupplementCount: Boolean = false,
    var titleCategory: String? = null,
    var allowDisplayFilterPanel: Boolean = true,
    var fillCountries: Boolean = false,
    val skipCount: Int? = null,
    var cidList: List<String> = emptyList(),
    var columns: List<String> = emptyList(),
    var services: List<Service> = emptyList(),
    var featuredByHotSpotCidList: List<String> = emptyList(),
    val section: Category? = null,
    var parentForEditions: Publication? = null,
    var booksFilter: BooksFilter? = null
) : Parcelable, Cloneable {

    /** Names the filter's list ("all", "favorites"); not part of equality. */
    var id: String? = null

    /** Asks for the publications' localized info (not part of equality). */
    var isIncludeLocalizedInfo: Boolean = false

    /**
     * Modes with a fixed catalog path override the given path.
     */
    init {
        // This runs after the constructor arguments are assigned, so for these five modes any path
        // passed in or given through copy() is replaced. Every other mode keeps the caller's path,
        // which defaults to "".
        when (mode) {
            Mode.Favorites -> path = "favorites"
            Mode.Free -> path = "free"
            Mode.Recently -> path = "recently_read"
            Mode.Featured -> path = "featured"
            Mode.FeaturedByHotSpot -> path = "featured_by"
            else -> {}
        }

    }
    /**
     * Constructor to create a newspaper filter with default values based on the given mode.
     *
     * @param mode The mode of the filter.
     */
    constructor(mode: Mode) : this(
        mode,
        titleFor(mode),
        sortFor(mode)
    )

    /**
     * Clones the newspaper filter.
     *
     * @return A copy of the newspaper filter with its lists copied.
     */
    public override fun clone(): NewspaperFilter {
        // super.clone() is shallow, so without the copies below the clone and the original would
        // share the same list objects. Nested objects such as country, category, parentItem and
        // booksFilter stay shared.
        val newInstance = super.clone() as NewspaperFilter
        newInstance.services = newInstance.services.toList()
        newInstance.cidList = newInstance.cidList.toList()
        newInstance.columns = newInstance.columns.toList()
        newInstance.featuredByHotSpotCidList = newInstance.featuredByHotSpotCidList.toList()
        return newInstance
    }

    /**
     * Returns the hash code of the newspaper filter.
     *
     * @return The hash code of the newspaper filter.
     */
    override fun hashCode(): Int {
        // This covers the same fields, in the same order, as the generated data-class equals, so
        // equal filters hash alike. Lists compare by contents, so two filters with equal cid lists
        // hash the same.
        var result = mode.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + sort.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + maxCount
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (group?.hashCode() ?: 0)
        result = 31 * result + groupData.hashCode()
        result = 31 * result + (filterKeyword?.hashCode() ?: 0)
        result = 31 * result + (cid?.hashCode() ?: 0)
        result = 31 * result + (parentItem?.hashCode() ?: 0)
        result = 31 * result + skipSupplements.hashCode()
        result = 31 * result + filterSupplements.hashCode()
        result = 31 * result + skipSupplementsSelection.hashCode()
        result = 31 * result + index
        result = 31 * result + expectedCount
        result = 31 * result + addSupplementCount.hashCode()
        result = 31 * result + (titleCategory?.hashCode() ?: 0)
        result = 31 * result + allowDisplayFilterPanel.hashCode()
        result = 31 * result + fillCountries.hashCode()
        result = 31 * result + (skipCount?.hashCode() ?: 0)
        // The var lists and fields are mutable, so changing one after the filter is used as a map
        // or set key changes its hash and strands the entry.
        result = 31 * result + cidList.hashCode()
        result = 31 * result + columns.hashCode()
        result = 31 * result + services.hashCode()
        result = 31 * result + featuredByHotSpotCidList.hashCode()
        result = 31 * result + (section?.hashCode() ?: 0)
        result = 31 * result + (parentForEditions?.hashCode() ?: 0)
        result = 31 * result + (booksFilter?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns the service IDs of the newspaper filter.
     *
     * @return The service IDs of the newspaper filter, or null when there are no services.
     */
    fun getServiceIds(): Array<Long>? =
        services.takeIf { it.isNotEmpty() }?.map { it.serviceId }?.toTypedArray()

    /**
     * Companion object for the newspaper filter.
     */
    companion object {
        /**
         * Creator for the newspaper filter.
         */
        @JvmField
        val CREATOR = Creator()
        private fun titleFor(mode: Mode): String {
            // This reads the application context from the container, so the single-argument
            // constructor needs AppContainer to be set up first.
            val context = AppContainer.getInstance().context
            return when (mode) {
                Mode.Favorites -> context.getString(R.string.my_publications)
                Mode.Free -> context.getString(R.string.top_free)
                Mode.Recently -> context.getString(R.string.recently_read)
                else -> context.getString(R.string.all)
            }
        }

        // Featured always gets FeaturedOrder. Every other mode, including FeaturedByHotSpot, takes
        // the user's default sort at construction time.
        private fun sortFor(mode: Mode): Sort {
            return when (mode) {
                Mode.Featured -> Sort.FeaturedOrder
                else -> AppContainer.getInstance().userPreferences.newspaperSortType
            }
        }
    }

    /**
     * Enum class for the mode of the newspaper filter.
     */
    enum class Mode {
        /**
         * These constants are serialized by name through Gson, so renaming one breaks filters
         * restored from a parcel written with the old name.
         */
        All,
        Favorites,
        Free,
        Recently,
        Featured,
        FeaturedByHotSpot,
        LinkedService,
        LatestIssueDates,
        Downloaded
    }

    /**
     * Enum class for the sort order of the newspaper filter.
     */
    enum class Sort {
        /**
         * This enum is also parcelled by constant name, so renaming a constant breaks restoring
         * saved filters.
         */
        Title,
        Rate,
        Date,
        FeaturedOrder,
        FeaturedByHotSpotOrder,
        Order
    }

    /**
     * Replaces the services of the newspaper filter with the given single service.
     *
     * @param service The service of the newspaper filter.
     */
    fun setService(service: Service) {
        // This replaces any existing services, so getServiceIds() afterwards returns exactly one
        // id.
        services = listOf(service)
    }

    /**
     * Sets the columns of the newspaper filter.
     *
     * @param columns The columns of the newspaper filter.
     */
    fun setColumns(columns: Array<String>) {
        // asList() wraps the given array rather than copying it, so later writes to that array
        // show through columns until clone() or another setter replaces the list.
        this.columns = columns.asList()
    }

    /**
     * Describes the contents of the newspaper filter.
     *
     * @return Always 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the newspaper filter to a parcel as JSON.
     *
     * @param parcel The parcel to write the newspaper filter to.
     * @param flags The write flags (unused).
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole filter, nested objects and lists included, travels as one JSON string, so
        // every field type must round-trip through Gson. The flags argument has no effect here.
        val json = Gson().toJson(this)
        parcel.writeString(json)
    }

    /**
     * Creator for the newspaper filter.
     */
    class Creator : Parcelable.Creator<NewspaperFilter> {
        override fun createFromParcel(parcel: Parcel): NewspaperFilter {
            // Gson builds the instance without running the primary constructor, so the init
            // block's path override is skipped. The path comes back exactly as it was written.
            return Gson().fromJson(parcel.readString(), NewspaperFilter::class.java)
        }

        override fun newArray(size: Int): Array<NewspaperFilter?> {
            return arrayOfNulls(size)
        }
    }

    data class BooksFilter(
        val type: BooksFilterType,
        val categoryId: Int? = null,
        val contributorRole: String? = null,
        val contributorId: Int? = null,
        val seriesId: Int? = null,
        val publisherId: Int? = null,
    ) {
        /**
         * This is computed once at construction from the final values. For example, type FEATURED
         * with seriesId 7 gives
         * "type=FEATURED.contributionRole=null.contributionId=null.seriesId=7.categoryId=null.publisherId=null".
         */
        val summary: String =
            "type=${type.name}.contributionRole=$contributorRole.contributionId=$contributorId.seriesId=$seriesId.categoryId=$categoryId.publisherId=$publisherId"

        enum class BooksFilterType {
            FEATURED,
            NEWS_RELEASES,
            JUST_ADDED,
            ALL;

            companion object
        }
    }
}
