/*
 * Drives AudioPlayer against a shadowed MediaPlayer and records the what code of each message it
 * posts to a main-looper handler. The first test prepares an article's URL, checks its length and
 * state, then completes playback. The second checks that nothing is posted on completion while a
 * message of code 107 is still queued.
 */
package app.sync

import android.net.Uri
import android.os.Handler
import android.os.Looper
import model.Article
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val messages = mutableListOf<Int>()
    private val handler = Handler(Looper.getMainLooper()) { messages += it.what; true }

    @Test
    fun audioArticlePlaysOnceReadyAndReportsItsEnd() {
        val url = "http://127.0.0.1/radio/a1.mp3"
        // ShadowMediaPlayer prepares only data sources it has MediaInfo for; here a 40 000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(40_000, 0))
        val player = AudioPlayer(handler)
        val article = Article(null, null).apply { this.url = url }

        player.download(context, "en", false)
        player.init(context, article)
        ShadowLooper.idleMainLooper()

        assertTrue(player.isActive())
        assertEquals(40_000L, player.getLastRun())
        assertFalse(player.isTimeLimited)
        shadowOf(player.mediaPlayer).invokeCompletionListener()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(105, 102), messages)
    }

    @Test
    fun aQueuedErrorHidesTheEnd() {
        val player = AudioPlayer(handler)
        player.download(context, "en", false)

        // The 60-second delay keeps the message queued, because idleMainLooper runs only tasks
        // already due.
        handler.sendMessageDelayed(android.os.Message.obtain(null, 107), 60_000)
        player.onCompletion(player.mediaPlayer!!)
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<Int>(), messages)
    }
}
