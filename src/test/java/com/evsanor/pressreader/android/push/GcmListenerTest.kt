/*
 * Checks how GcmListener handles incoming push data, with the service built by Robolectric. One
 * push carries a title, text and command and must post a single notification whose tap opens Main
 * with that command as its data. The other push is marked as messages-only: it must enqueue the
 * unique sync_work job and post nothing. The notifications property reads the shadow manager again
 * on each access, so it sees what was posted after the message.
 */
package com.evsanor.pressreader.android.push

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.Main
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GcmListenerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly created
     * listener.
     */
    private val listener = Robolectric.buildService(GcmListener::class.java).create().get()
    private val notifications get() = shadowOf(listener.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun aPushWithTextShowsANotificationThatOpensItsCommandInMain() {
        listener.onMessageReceived(RemoteMessage(mapOf("content_title" to "Breaking", "content_text" to "News arrived",
            "command" to "pressreader://x/search?term=news")))

        val notification = notifications.single()
        // The shadow's savedIntent is the Intent that the notification's PendingIntent wraps.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Main::class.java.name, opened.component!!.className)
        assertEquals(Uri.parse("pressreader://x/search?term=news"), opened.data)
        // "android.title" is the extras key under which Android stores a notification's title.
        assertEquals("Breaking", notification.extras.getString("android.title"))
    }

    @Test
    fun aMessagesOnlyPushSchedulesASyncAndShowsNothing() {
        // commit writes synchronously, so the auto_download flag is already stored when the
        // message arrives.
        AppContainer.peekInstance().getUserPreferences().prefs.edit().putBoolean("auto_download", true).commit()
        listener.onMessageReceived(RemoteMessage(mapOf("do-get-messages-only" to "1", "content_title" to "t", "content_text" to "x")))

        // get blocks until WorkManager returns the work under the unique name sync_work.
        val work = WorkManager.getInstance(listener).getWorkInfosForUniqueWork("sync_work").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
        // Although the push has a title and text, the messages-only flag means nothing is posted.
        assertTrue(notifications.isEmpty())
    }
}
