/*
 * Fills the section of parentId with one entry per article, taken from every section of the issue
 * in order, with ids in the form "parentId|articleId". Each entry copies the parent's subtitle, or
 * an empty string when the parent is not found. The state of the parent becomes 2 only after the
 * new list has replaced the old one.
 */
package app.media

import android.support.v4.media.MediaMetadataCompat
import model.Issue

internal class SectionItemsBuilder(
    private val library: MediaLibrary,
    private val parentId: String
) : Function1<Issue, Unit?> {

    override fun invoke(issue: Issue) {
        issue.sections
            .map { it.articles }
            .flatten()
            .map {
                val mediaDescription = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "$parentId|${it.articleId}")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.headline)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, library.findItemById(parentId)
                        ?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE) ?: "")
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.headline)
                    .putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2L)
                    .build()
                mediaDescription
            }
            .let { library.sectionItems[parentId] = it }
        library.updateState(parentId, 2)
    }
}
