/*
 * Builds and holds the browsable media catalog. At construction it queries top newspapers, top
 * magazines and recent publications, and takes the library items other than books and documents.
 * It hands the four lists to MediaCatalogBuilder, which fills sectionItems, and then marks the
 * root "/" loaded or failed. Mappers such as TopStoriesMapper write further sections into
 * sectionItems and report through updateState. Callers read sections with get or items and use
 * whenReady to learn when a section has finished loading; pageStates and listeners together form
 * that handshake, so a section's items must be stored before its state is set.
 */
package app.media

import app.account.UrlBuilder
import android.content.Context
import android.content.res.Resources
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import mylibrary.LibraryBook
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createMyPublicationsFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import app.data.NewspaperDao
import app.document.MyLibraryDocumentItem
import app.feed.FeedSectionState
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.radio.RadioIssueRepository

/**
 * compositeDisposable comes from the caller; disposing it cancels the initial load before either
 * of its callbacks runs.
 */
class MediaLibrary(
    val context: Context,
    private val newspaperProvider: NewspaperDao,
    private val myLibraryCatalog: MyLibraryCatalog,
    private val radioRepository: RadioIssueRepository,
    val serviceManager: ServiceManager,
    private val compositeDisposable: CompositeDisposable
) {

    /**
     * Load state per section id: 2 and 3 are final, while any other value, including the 1 set for
     * the root, or no entry at all is treated as still pending by whenReady.
     */
    private val pageStates = mutableMapOf<String, Int>()
    /**
     * Holds one callback per section id; a later whenReady for the same id replaces the earlier
     * one, and updateState leaves it in place, so it fires again on each later final state.
     */
    private val listeners: MutableMap<String, (Boolean) -> Unit> = mutableMapOf()

    companion object {
        // Pixel width and height requested for each publication thumbnail in buildArticleItem.
        private const val ARTICLE_THUMBNAIL_SIZE_PX = 144
    }

    private val rootSectionIds: Set<String> =
        setOf("id_top_publications", "id_magazines", "id_newspapers", "id_my_library", "id_downloaded", "id_recent")

    // Map from a section id to the metadata of the items in that section.
    val sectionItems = LinkedHashMap<String, List<MediaMetadataCompat>>()

    /**
     * yyyyMMdd with a fixed US locale, so ids don't depend on the device locale; TopStoriesMapper
     * also uses it to parse article date strings.
     */
    val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    private val topStoriesFeed =
        FeedSectionState(serviceManager.defaultService, HomeFeedSection("default"),
            "topstories")

    init {
        // Marks the root as loading until the zip below finishes; whenReady treats this the same
        // as an absent entry and keeps its callback.
        pageStates["/"] = 1

        // top newspapers; magazines; my library; recently read
        val topNewspapersFilter = createTopNewspapersFilter(NewspaperFilter.Sort.Date)
        val topNewspapers = newspaperProvider.queryAsync(topNewspapersFilter)
            .map(LibraryNewspapersMapper(topNewspapersFilter))
        val magazineFilter = createTopMagazinesFilter(NewspaperFilter.Sort.Date)
        val magazines = newspaperProvider.queryAsync(magazineFilter)
            .map(FavoriteNewspapersMapper(magazineFilter))
        // The catalog is read once, here at construction, not when the zip subscribes; books and
        // document items are dropped so only the other item kinds reach the sections.
        val libraryItems = Single.just(myLibraryCatalog.items.filter { it !is LibraryBook && it !is MyLibraryDocumentItem })
        val recentFilter = createMyPublicationsFilter(NewspaperFilter.Sort.Date)
        val recentNewspapers = newspaperProvider.queryAsync(recentFilter)
            .map(RecentNewspapersMapper(recentFilter))

        // zip waits for all four queries and fails if any one fails. The four lists fill the
        // sections through MediaCatalogBuilder; success then marks the root loaded.
        val disposable = Single.zip(topNewspapers, magazines, libraryItems, recentNewspapers,
            object : Function4<List<Publication>, List<Publication>, List<MyLibraryItem>,
                    List<Publication>, List<List<Any>>> {
                override fun apply(t1 : List<Publication>, t2 : List<Publication>,
                                   t3 : List<MyLibraryItem>, t4 : List<Publication>
                ) : List<List<Any>> {
                    // The catalog is filled inside the zipper, before observeOn, so sectionItems
                    // already holds the sections when the success callback marks the root loaded;
                    // the returned list is ignored by that callback.
                    MediaCatalogBuilder(this@MediaLibrary).invoke(t1, t2, t3, t4)
                    return listOf(t1, t2, t3, t4)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateState("/", 2)
            }, { updateState("/", 3) })
        // Once disposed, neither callback runs and the root stays at state 1.
        compositeDisposable.add(disposable)
    }

    /**
     * Build and return a MediaMetadataCompat.
     *
     * @param mediaId the MediaId to be used to uniquely identify the bucket.
     * @param resId of the Literal String to use as the title
     * @param iconResId Resource id of the icon to use in place of albumArt
     * @return a MediaMetadataCompat instance with the MediaItem related metadata populated.
     */
    fun buildIconItem(mediaId: String, @DrawableRes iconResId: Int,
                      @StringRes resId: Int) : MediaMetadataCompat {
        val builder = with(MediaMetadataCompat.Builder()) {
            putString(METADATA_KEY_MEDIA_ID, mediaId)
            // Resources.ID_NULL means no icon: the icon key is left unset and only the id and
            // title are stored; a null drawable also leaves it unset.
            if (iconResId != Resources.ID_NULL) putBitmap(METADATA_KEY_DISPLAY_ICON, ContextCompat.getDrawable(context, iconResId)?.toBitmap())
            putString(METADATA_KEY_DISPLAY_TITLE, context.getString(resId))
        }
        return builder.build()
    }

    fun formatSubtitle(context: Context, date: Date?, schedule: String?): String {
        return date?.let {
            // All-days schedules get the localized date format from resources; any other schedule
            // shows only the full month name and four-digit year. A null date gives an empty
            // string.
            val format = if (Publication.isAllDaysSchedule(schedule)) {
                SimpleDateFormat(context.getString(R.string.date_format_1), Locale.getDefault())
            } else {
                SimpleDateFormat("MMMM yyyy", Locale.getDefault())
            }

            format.format(date)
        } ?: ""
    }

    fun findItemById(mediaId: String): MediaMetadataCompat? {
        // Scans sections in insertion order and returns the matching item from the first section
        // that contains the id, so an id present in several sections resolves to the earliest one;
        // an unknown id gives null.
        return sectionItems.values.firstOrNull { it.any { it.getString(METADATA_KEY_MEDIA_ID) == mediaId} }
            ?.first { it.getString(METADATA_KEY_MEDIA_ID) == mediaId }
    }

    fun buildArticleItem(context: Context, mediaId: String, publication: Publication,
                         options: RequestOptions
    ): MediaMetadataCompat {
        val metadataBuilder = MediaMetadataCompat.Builder()
        // Builds the thumbnail address for page 1 of this issue; its first and second parts are
        // joined directly into the string Glide loads.
        val thumbnailUrlAndToken = UrlBuilder().splitUrl(mediaId,
            UrlBuilder.Parameters(cid = publication.cid,
                page = 1,
                date = publication.issueDate,
                version = publication.issueVersion,
                expungeVersion = publication.expungeVersion))
        // The media id is the cid, a bar, then the issue date as yyyyMMdd; with no issue date the
        // id ends at the bar, so undated issues of one publication share an id.
        val id = "${publication.cid}|${publication.issueDate?.let(compactDateFormat::format) 
            ?: ""}"
        // The flags entry is 1 here, while TopStoriesMapper sets 2 for its articles.
        metadataBuilder.putString(METADATA_KEY_MEDIA_ID, id)
            .putString(METADATA_KEY_TITLE, publication.title)
            .putString(METADATA_KEY_DISPLAY_SUBTITLE, formatSubtitle(context, publication.issueDate, publication.schedule))
            .putString(METADATA_KEY_DISPLAY_TITLE, publication.title)
            .putBitmap(METADATA_KEY_ALBUM_ART,
                Glide.with(context)
                    .asBitmap()
                    .load("${thumbnailUrlAndToken?.first}${thumbnailUrlAndToken?.second}")
                    .apply(options)
                    .submit(ARTICLE_THUMBNAIL_SIZE_PX, ARTICLE_THUMBNAIL_SIZE_PX)
                    .get())
            .putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 1L)

        return metadataBuilder.build()
    }

    // State 2 means the section is loaded and 3 that it failed; the section's listener is told which.
    fun updateState(parentId: String, state: Int) {
        // The state is stored before the listener runs, so a whenReady call made from inside that
        // listener already sees the final state and is answered at once.
        pageStates[parentId] = state
        if (state == 2 || state == 3) {
            // The lock guards the listeners map against a concurrent whenReady; the callback
            // itself runs while the lock is held.
            synchronized(listeners) {
                listeners[parentId]?.invoke(state == 2)
            }
        }
    }

    /**
     * Runs onReady at once with the section's result when it is already known and returns true;
     * otherwise keeps it for updateState and returns false.
     */
    fun whenReady(parentId: String, onReady: (Boolean) -> Unit): Boolean {
        val state = pageStates[parentId]
        if (state == 2 || state == 3) {
            // Answers synchronously with true for loaded and false for failed; no listener is
            // stored in this case.
            onReady(state == 2)
            return true
        }
        synchronized(listeners) {
            // Replaces any earlier callback for this section; updateState calls it when the
            // section reaches state 2 or 3.
            listeners[parentId] = onReady
        }
        return false
    }

    /**
     * Returns null for a section that has not been stored yet, not an empty list.
     */
    operator fun get(parentId: String): List<MediaMetadataCompat>? = sectionItems[parentId]

    fun getMetadata(mediaId: String): MediaMetadataCompat? = findItemById(mediaId)

    /**
     * Exposes the live sectionItems map rather than a copy, so sections added later by mappers
     * show through.
     */
    val items: Map<String, List<MediaMetadataCompat>> get() = sectionItems
}
