package app.radio.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.support.v4.media.MediaMetadataCompat
import android.net.Uri
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.media.MediaBrowserServiceCompat
import android.graphics.Rect
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.bindDownloads
import com.evsanor.pressreader.android.oem.closeReaders
import com.evsanor.pressreader.android.oem.detailsByLink
import com.evsanor.pressreader.android.oem.drag
import com.evsanor.pressreader.android.oem.orderOnCalendar
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.orderedReader
import com.evsanor.pressreader.android.oem.signInFromMore
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.pressreader.android.oem.touch
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea
import stubserver.areas.RadioArea
import java.lang.reflect.Proxy
import java.time.Duration

/** The newspaper view's radio button opens the issue's radio, which lists its sections and plays its articles. */
@RunWith(RobolectricTestRunner::class)
class RadioScreenTest {
    private val server = StubServer().start()
    private val app = RuntimeEnvironment.getApplication()
    // The services the reader binds: the ordered issue is fetched through the download service.
    private val downloads = bindDownloads()
    private var radio: ServiceController<RadioService>? = null
    // The reader the radio was opened from: left resumed, it would take the next test's radio tap.
    private var reader: ActivityController<NewspaperView>? = null

    @After
    fun tearDown() {
        radio?.destroy()
        closeReaders()
        reader?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        downloads.destroy()
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    /**
     * The radio service as Android runs it for the screen that binds it. Robolectric has no media
     * session service: a controller's commands reach a stand-in that drops them, so the session's
     * token gets a controller that hands each command to the session's callbacks, as Android does.
     */
    private fun bindRadioService(): ServiceController<RadioService> {
        val controller = Robolectric.buildService(RadioService::class.java).create()
        val radio = controller.get()
        val compat = RadioService::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }.get(radio) as MediaSessionCompat
        val session = compat.mediaSession as MediaSession
        val callbacks = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        val binder = MediaSession.Token::class.java.getDeclaredField("mBinder").apply { isAccessible = true }
        val dropping = binder.get(session.sessionToken)
        val controllerType = Class.forName("android.media.session.ISessionController")
        binder.set(session.sessionToken, Proxy.newProxyInstance(controllerType.classLoader, arrayOf(controllerType)) { _, method, args ->
            // play(package) -> onPlay(package, pid, uid); sendCommand(package, ...) -> onCommand(package, pid, uid, ...)
            val name = "on" + method.name.removePrefix("send").replaceFirstChar { it.uppercase() }
            val callback = callbacks.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == (args?.size ?: 0) + 2 }
            if (callback != null && args != null) callback.invoke(callbacks, args[0], 0, 0, *args.copyOfRange(1, args.size))
            else method.invoke(dropping, *(args ?: emptyArray()))
        })
        // Robolectric gives the default binder to every bind: the radio's is set for the media browser's
        // intent only, so the app's download binds still reach the download service.
        val component = ComponentName(app, RadioService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component),
            component, radio.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        return controller
    }

    /** The issue's newspaper view, its radio button tapped: the radio screen. */
    private fun openRadio(reader: NewspaperView): RadioFragment? {
        fun button() = reader.pageViewToolbar?.radioButton
        waitFor { reader.renderView?.getCurrentPage() != null && button()?.isShown == true && button()!!.width > 0 }
        val issue = reader.issue!!
        assertTrue("radio offered: ${issue.isRadioSupported()} (type ${issue.type}), smart view: ${reader.isSmartViewSupported()}", button()?.isShown == true)
        tap(button()!!)
        waitFor { reader.flowRouter?.topBaseFragment is RadioFragment }
        return reader.flowRouter?.topBaseFragment as? RadioFragment
    }

    private val text = LibraryArea.HeldArticle("a1", 1, "36 72 540 300", "Rain tomorrow", "It will rain all day.")

    /**
     * The radio of title [id] ([cid], [name]) on Dec 2, 2026 with [sections] (names and their articles'
     * titles, each article 3 s long): the radio is for a signed-in reader, so a fresh install signs in
     * from More, then orders the issue with radio on its details' calendar and opens its reader as
     * Android opens it, then its radio. (The app keeps a radio issue for the process, so each test has
     * its own title.)
     */
    private fun radioOf(id: Int, cid: String, name: String, vararg sections: Pair<String, List<String>>): Triple<ActivityController<Main>, ActivityController<NewspaperView>, RadioFragment> {
        CatalogArea.titles(server).add(CatalogArea.Title(id, cid, name, name.lowercase().replace(' ', '-'), true, listOf("2026-12-02")))
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(id + 7L, "${cid}2026120200000000001001", name, 2, emptyMap(), listOf(text)))
        var articleNumber = 0
        RadioArea.add(server, RadioArea.RadioIssue(cid, "2026-12-02", 2, sections.mapIndexed { page, (section, titles) ->
            RadioArea.RadioSection(section, titles.map { title ->
                val audio = "${server.url}audio/r${++articleNumber}"
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), ShadowMediaPlayer.MediaInfo(3_000, 0))
                RadioArea.RadioArticle("r$articleNumber", title, pageNumber = minOf(page + 1, 2), audioUrl = audio)
            })
        }))
        offerEmailSignIn(server)
        val main = freshInstall(server)
        signInFromMore(main.get(), server, "tok-ann", "ann@example.com")
        radio = bindRadioService()

        orderOnCalendar(detailsByLink(main, cid, "20261202"), "20261202")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        waitFor { AppContainer.getInstance().getMyLibraryCatalog().items?.any { it.isOfflineReady() } == true }
        val reader = Robolectric.buildActivity(NewspaperView::class.java, shadowOf(app).nextStartedActivity).setup().also { this.reader = it }
        return Triple(main, reader, openRadio(reader.get())!!)
    }

    /** The list in [view] (the contents' popup). */
    private fun listIn(view: View): ListView? = view as? ListView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { listIn(it) }

    /** Where [view] is drawn on the screen. */
    private fun box(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    @Test
    fun theRadioListsTheIssueAndPlaysItsArticlesOneAfterTheOtherTitlingEachOnceAndAnotherIssueWithoutRadioCloses() {
        CatalogArea.titles(server).add(CatalogArea.Title(3, "9ad0", "Daily Four", "daily-four", true, listOf("2026-12-04")))
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(10, "9ad02026120400000000001001", "Daily Four", 2, emptyMap(), listOf(text)))
        val (main, reader, screen) = radioOf(1, "9ab0", "Daily Two", "News" to listOf("Rain tomorrow", "Sun on Sunday"), "Sport" to listOf("Cup final"))
        waitFor { screen.binding.radioToolbarTitle.text == "Rain tomorrow" }
        assertTrue(server.calls.any { "get-newspaper-radio" in it.body && "<cid>9ab0</cid><issueDate>2026-12-02</issueDate>" in it.body })
        assertEquals("Dec 2, 2026 · News", screen.binding.radioToolbarCurrentPosition.text.toString())
        // The article's title shows in the bar and on its preview, once each: one is not drawn over the other.
        fun titlesApart(title: String) {
            val preview = screen.binding.articlePreviewSwitcher.currentView.findViewById<TextView>(R.id.article_preview_title)
            val titles = listOf(screen.binding.radioToolbarTitle, preview)
            assertEquals(listOf(title, title), titles.map { it.text.toString() })
            assertTrue(titles.all { it.isShown && it.width > 0 && it.height > 0 })
            assertFalse("${box(titles[0])} over ${box(titles[1])}", Rect.intersects(box(titles[0]), box(titles[1])))
        }
        titlesApart("Rain tomorrow")
        // The contents button, touched with a finger, lists the sections with their article counts.
        touch(screen.binding.radioToolbarToc)
        val contents = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        val rows = (0 until contents.adapter.count).map { contents.adapter.getView(it, null, contents) }
        assertEquals(listOf("News" to "2", "Sport" to "1"),
            rows.map { it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<TextView>(R.id.subtitle).text.toString() })
        shadowOf(app).latestPopupWindow.dismiss()

        // The first article plays; Play pauses it and plays it again; at its end the next one plays.
        fun playing() = shadowOf(screen.binding.playbackControlPlay.drawable).createdFromResId == R.drawable.ic_pause_white_24dp
        waitFor { playing() }
        tap(screen.binding.playbackControlPlay)
        waitFor { !playing() }
        assertTrue(!playing())
        tap(screen.binding.playbackControlPlay)
        waitFor { playing() }
        assertTrue(playing())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        waitFor { screen.binding.radioToolbarTitle.text == "Sun on Sunday" }
        titlesApart("Sun on Sunday")
        // The close button, touched with a finger, closes the radio.
        touch(screen.binding.radioToolbarClose)
        waitFor { reader.get().flowRouter?.topBaseFragment !is RadioFragment }
        assertTrue(reader.get().flowRouter?.topBaseFragment !is RadioFragment)

        // Back leaves the reader (Android pauses and destroys it; Robolectric leaves it resumed, taking
        // the next reader's radio tap). The server has no radio for another issue: its radio asks for
        // that issue (not the last one played), says so and closes.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { reader.get().dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        reader.pause().stop().destroy()
        val other = orderedReader(main, "9ad0", "20261204")
        ShadowToast.reset()
        openRadio(other)
        waitFor { other.flowRouter?.topBaseFragment !is RadioFragment }
        assertTrue(server.calls.any { "get-newspaper-radio" in it.body && "<cid>9ad0</cid><issueDate>2026-12-04</issueDate>" in it.body })
        assertEquals(app.getString(R.string.no_radio), ShadowToast.getTextOfLatestToast())
        assertTrue(other.flowRouter?.topBaseFragment !is RadioFragment)
    }

    @Test
    fun aRowOfTheContentsTouchedClosesTheListAndPlaysItsSectionFromItsFirstArticleWhichTheContentsMark() {
        val (_, _, screen) = radioOf(2, "9ac0", "Daily Three", "Local" to listOf("Ferry strike ends", "Bridge reopens"),
            "People" to listOf("Baker retires", "Choir wins"), "Sport" to listOf("Cup final"))
        waitFor { screen.binding.radioToolbarTitle.text == "Ferry strike ends" }
        // The contents, opened with a finger: the rows that show, the playing section's marked.
        fun contents(): List<View> {
            touch(screen.binding.radioToolbarToc)
            val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        fun marked() = contents().filter { it.isActivated }.map { it.findViewById<TextView>(R.id.title).text.toString() }
        fun pick(section: String) = touch(contents().first { it.findViewById<TextView>(R.id.title).text.toString() == section })
        // Two sections, then the playing one's row again: its article goes on playing.
        for ((section, first) in listOf("People" to "Baker retires", "Sport" to "Cup final", "Sport" to "Cup final")) {
            pick(section)
            assertFalse(shadowOf(app).latestPopupWindow.isShowing)
            waitFor { screen.binding.radioToolbarTitle.text == first }
            assertEquals(first, screen.binding.radioToolbarTitle.text.toString())
            assertEquals(listOf(section), marked())
            shadowOf(app).latestPopupWindow.dismiss()
        }
    }

    @Test
    fun aFingerFlungUpOverTheArticlePlaysTheNextSection() {
        val (_, _, screen) = radioOf(4, "9ae0", "Daily Five", "News" to listOf("Rain tomorrow"), "Sport" to listOf("Cup final"))
        waitFor { screen.binding.radioToolbarTitle.text == "Rain tomorrow" }
        // A finger flung up the screen over the article's preview (from its middle, above the controls): the next section plays.
        with(screen.binding.articlePreviewSwitcher) { drag(screen.binding.root, (left + right) / 2f, (top + bottom) / 2f, top + 10f, 201) }
        waitFor { screen.binding.radioToolbarTitle.text == "Cup final" }
        assertEquals("Cup final", screen.binding.radioToolbarTitle.text.toString())
    }

    @Test
    fun thePlayingRadiosNotificationShowsPauseWhenCollapsed() {
        val (_, _, screen) = radioOf(5, "9af0", "Daily Six", "News" to listOf("Harbour fair"))
        waitFor { screen.binding.radioToolbarTitle.text == "Harbour fair" }
        // Robolectric's media controller holds no metadata of its own: it is given its session's, as
        // Android's controller reads it.
        val session = RadioService::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }.get(radio!!.get()) as MediaSessionCompat
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)
        val held = generateSequence<Class<*>>(impl.javaClass) { it.superclass }.firstNotNullOf { type -> type.declaredFields.firstOrNull { it.name == "mMetadata" } }
        val metadata = held.apply { isAccessible = true }.get(impl) as MediaMetadataCompat
        shadowOf(session.controller.mediaController as MediaController).setMetadata(metadata.mediaMetadata as MediaMetadata)
        // Paused and played again with a finger, the radio posts its notification.
        fun playing() = shadowOf(screen.binding.playbackControlPlay.drawable).createdFromResId == R.drawable.ic_pause_white_24dp
        tap(screen.binding.playbackControlPlay)
        waitFor { !playing() }
        tap(screen.binding.playbackControlPlay)
        waitFor { playing() }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun shown() = notifications.getNotification(10001)
        waitFor { shown()?.actions?.any { it.title == app.getString(R.string.label_pause) } == true }
        // The collapsed notification (and the lock screen's) shows the play/pause action alone.
        val notification = shown()!!
        val compact = notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS)!!
        assertEquals(listOf(app.getString(R.string.label_pause)), compact.map { notification.actions[it].title.toString() })
    }
}
