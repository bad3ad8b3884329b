package app.media

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import app.di4.AppContainer
import app.feed.FeedSectionState
import app.navigation.BaseRouter
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

/**
 * The radio-provider bundle for a media id that is not of the cid|date form: a top stories
 * article id starts the top stories feed at that article; an unknown id gives null.
 */
fun BaseRouter.bundleForMediaId(mediaId: String?, items: Map<String, List<MediaMetadataCompat>>): Bundle? {
    val topStories = items["id_top_stories"] ?: return null
    if (topStories.none { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId }) return null
    val feed = FeedSectionState(AppContainer.peekInstance().serviceManager.getPrimaryService(), HomeFeedSection("default"), "topstories")
    return createSharedObjectBundle(mediaId, feed)
}
