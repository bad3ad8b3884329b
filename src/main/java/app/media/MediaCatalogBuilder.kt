/*
 * Builds the whole browse tree in library.sectionItems from four lists: the root holds three
 * entries, "id_my_library" holds recent and downloaded, and "id_top_publications" holds magazines
 * and newspapers. Each publication and downloaded item becomes a MediaMetadataCompat entry, and
 * its media id gets updateState with 1 right after it is built. invoke blocks the calling thread,
 * once on the thumbnail URL lookup and again on each PDF page render, and existing entries under
 * these keys are replaced, not merged.
 */
package app.media

import android.support.v4.media.MediaMetadataCompat
import app.catalog4.CatalogRepository
import app.consumers.MyLibraryItem
import issue.layout.Page
import issue.layout.PageRect
import app.pdf.PdfDocumentController
import app.pdf3.PdfLoadKey
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.zubeteandroid.R
import ep.odyssey.PdfDocument

internal class MediaCatalogBuilder(
    private val library: MediaLibrary
) : Function4<List<Publication>, List<Publication>, List<MyLibraryItem>, List<Publication>, Unit> {

    override fun invoke(
        magazines: List<Publication>,
        newspapers: List<Publication>,
        myLibraryItems: List<MyLibraryItem>,
        favorites: List<Publication>
    ) {
        // Looked up once and reused for every publication; if it gives null, mapping any non-empty
        // favorites, magazines or newspapers list throws at the !! below, while empty lists never
        // use it.
        val thumbnailsUrl = CatalogRepository.getThumbnailUrls(library.serviceManager.currentService).blockingGet()
        // The same rounded-corner options apply to publication thumbnails and to rendered PDF
        // pages.
        val requestOptions = RequestOptions().transform(RoundedCorners(8))

        library.sectionItems["/"] = listOf(
            library.buildIconItem("id_my_library", R.drawable.ic_auto_my_library, R.string.android_auto_my_library),
            library.buildIconItem("id_top_publications", R.drawable.ic_auto_top_publications, R.string.android_auto_top_publications),
            library.buildIconItem("id_top_stories", R.drawable.ic_auto_top_stories, R.string.topnews_important).also {
                // Of the three root entries, only top stories gets its state updated here.
                library.updateState("id_top_stories", 1)
            }
        )

        // Both sub-entries pass 0 as the icon, while the root entries pass drawables.
        library.sectionItems["id_my_library"] = listOf(
            library.buildIconItem("id_recent", 0, R.string.android_auto_recently_added),
            library.buildIconItem("id_downloaded", 0, R.string.downloaded)
        )

        // Recent entries keep the order of the favorites list as given.
        library.sectionItems["id_recent"] = favorites
            .map { publication ->
                library.buildArticleItem(library.context, thumbnailsUrl!!, publication, requestOptions)
                    .also {
                        it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { mediaId ->
                            library.updateState(mediaId, 1)
                        }
                    }
            }

        // Newest issue first; compareByDescending treats a null issueDate as the smallest value,
        // so undated items go last.
        library.sectionItems["id_downloaded"] = myLibraryItems
            .sortedWith(compareByDescending<MyLibraryItem> { it.issueDate })
            .map { myLibraryItem ->
                val context = library.context
                // With a null issue date the media id becomes the cid plus "|" with nothing after
                // it.
                val issueDateString = myLibraryItem.issueDate?.let { library.compactDateFormat.format(it) } ?: ""
                val mediaDescription = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, myLibraryItem.cid + "|" + issueDateString)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, myLibraryItem.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, library.formatSubtitle(context, myLibraryItem.issueDate, myLibraryItem.scheduleText))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, myLibraryItem.title).apply {
                        // Album art is added only when PDF is supported, the item needs a PDF and
                        // it is ready offline; otherwise the entry has no image.
                        if (PdfDocument.isPDFSupported() && myLibraryItem.needsPdf() && myLibraryItem.isOfflineReady()) {
                            val page = Page(1).apply {
                                issue = myLibraryItem
                                rect = PageRect(0, 0, myLibraryItem.position, myLibraryItem.pageRange)
                            }
                            val controller = PdfDocumentController(myLibraryItem, false)
                            if (controller.isReady) {
                                // Renders the first page at 144 by 144 and waits for it; a failed
                                // load throws out of invoke and stops the whole build.
                                putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                    Glide.with(context)
                                        .asBitmap()
                                        .load(PdfLoadKey(controller, page, true))
                                        .apply(requestOptions)
                                        .submit(144, 144).get()
                                )
                            }
                        }
                    }
                    .putLong(
                        "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                        1L
                    )
                    .build()
                // Entries without a media id are still listed but get no state update.
                mediaDescription.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { mediaId ->
                    library.updateState(mediaId, 1)
                }
                mediaDescription
            }

        // Fixed pair of sub-entries; the contents for each come from the magazines and newspapers
        // lists below.
        library.sectionItems["id_top_publications"] = listOf(
            library.buildIconItem("id_magazines", R.drawable.ic_auto_magazines, R.string.magazines),
            library.buildIconItem("id_newspapers", R.drawable.ic_auto_newspapers, R.string.newspapers)
        )

        library.sectionItems["id_magazines"] = magazines
            .map { publication ->
                library.buildArticleItem(library.context, thumbnailsUrl!!, publication, requestOptions)
                    .also {
                        it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { mediaId ->
                            library.updateState(mediaId, 1)
                        }
                    }
            }
        library.sectionItems["id_newspapers"] = newspapers
            .map { publication ->
                library.buildArticleItem(library.context, thumbnailsUrl!!, publication, requestOptions)
                    .also {
                        it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { mediaId ->
                            library.updateState(mediaId, 1)
                        }
                    }
            }
    }
}
