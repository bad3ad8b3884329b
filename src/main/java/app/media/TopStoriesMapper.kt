/*
 * Turns a list of articles into metadata items and stores them as the "id_top_stories" section of
 * the given MediaLibrary. It then marks that section loaded, which runs any callback registered
 * for it with whenReady.
 */
package app.media

import android.support.v4.media.MediaMetadataCompat
import issue.layout.Article
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Maps the top stories articles into media metadata and stores them as the library's top stories section.
 */
class TopStoriesMapper(listener: MediaLibrary) : (List<Article>) -> Unit {

    private val owner = listener

    override fun invoke(response : List<Article>) {
        val dateFormat = SimpleDateFormat("MMM d", Locale.US)
        val itemList = owner.sectionItems
        val mediaItems = response.map { article ->
            MediaMetadataCompat.Builder().apply {
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, article.articleId)
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, article.getSummary(true).text)
                // The subtitle is the article's yyyyMMdd date string, shown again as abbreviated
                // month and day in US English; when parse returns null, the raw string is shown
                // instead.
                putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    (owner.compactDateFormat.parse(article.dateString)?.let(dateFormat::format)) ?: article.dateString
                )
                putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                    article.getSummary(true).text
                )
                putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2L)
            }.build()

        }
        // Replaces the whole section, and has to come before updateState so the listener sees the
        // new items.
        itemList["id_top_stories"] = mediaItems
        owner.updateState("id_top_stories", 2)
    }
}
