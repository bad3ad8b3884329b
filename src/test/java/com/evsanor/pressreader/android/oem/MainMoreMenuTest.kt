package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.about.AboutFragment
import app.catalog4.ServerRequest
import app.customerservice.CustomerServiceFragment
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import autotranslate2.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** The More tab's rows: About, customer service, the settings switches, the storage picker and the auto-translate setting. */
@RunWith(RobolectricTestRunner::class)
class MainMoreMenuTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        ServerRequest.serverUrls["Productive"] = server.url
    }

    @After
    fun tearDown() = server.stop()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shownTexts(view: View): List<String> =
        views(view).mapNotNull { (it as? TextView)?.takeIf { t -> t.isShown && t.text.isNotEmpty() }?.text?.toString() }

    /** The innermost view under [root] that a reader taps for [label]. */
    private fun row(root: View, label: String): View =
        views(root).filter { it.isClickable && label in shownTexts(it) }.minBy { views(it).size }

    /** A fresh install past its first launch, on the More tab. */
    private fun more(started: ActivityController<Main> = startedPastConsent()): Pair<Main, MoreFragment> {
        val main = started.get()
        tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById(R.id.root_view))
        return main to main.routerFragment.topFragment as MoreFragment
    }

    @Test
    fun aboutShowsTheAppAndItsVersionAndOpensTheEditionsSite() {
        val (main, more) = more()
        tap(row(more.requireView(), "About"))
        val about = (more.childRouterFragment.topBaseFragment as AboutFragment).requireView()
        // On a phone the page takes all the height above the bar, the menu not showing under it.
        assertEquals(main.routerFragment.requireView().height, about.height)
        assertFalse(more.requireView().findViewById<View>(R.id.selectable_buttons_configurable).isShown)
        val info = AppContainer.getInstance().generalInfo
        assertEquals(listOf("About", main.getString(R.string.app_name), "Version ${info.buildVersion}", "https://www.zubete.example/"), shownTexts(about))

        tap(about.findViewById(R.id.about_web_site))
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.zubete.example/", page.dataString)
        val toolbar = about.findViewById<Toolbar>(R.id.toolbar)
        tap((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton })
        assertFalse(more.childRouterFragment.topBaseFragment is AboutFragment)
    }

    @Test
    fun theEditionsSiteOpensOnlyOnATapThoughMainIsMadeAgain() {
        val started = startedPastConsent()
        val (main, more) = more(started)
        tap(row(more.requireView(), "About"))
        tap((more.childRouterFragment.topBaseFragment as AboutFragment).requireView().findViewById(R.id.about_web_site))
        assertEquals("https://www.zubete.example/", shadowOf(main).nextStartedActivity.dataString)
        // A configuration change makes Main and its About page again (the page's model kept): no page opens.
        val again = started.recreate().get()
        idle()
        val aboutAgain = (again.routerFragment.topFragment as MoreFragment).childRouterFragment.topBaseFragment as AboutFragment
        assertNull(shadowOf(again).nextStartedActivity)
        // A new tap opens it.
        tap(aboutAgain.requireView().findViewById(R.id.about_web_site))
        assertEquals("https://www.zubete.example/", shadowOf(again).nextStartedActivity.dataString)
    }

    @Test
    fun customerServiceShowsTheConfiguredContactAndWritesToIt() {
        val (main, more) = more()
        tap(row(more.requireView(), "Customer service"))
        val page = more.childRouterFragment.topBaseFragment as CustomerServiceFragment
        // The edition's phone (the shipped file's profile.phone) and e-mail; the phone dials.
        assertEquals(listOf("Customer service", "+1 555 0100", "support@zubete.example"), shownTexts(page.requireView()))
        tap(page.binding.customerServicePhone)
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+1 555 0100", dial.action to android.net.Uri.decode(dial.dataString))
        tap(page.binding.customerServiceEmail)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("support@zubete.example", mail.data!!.schemeSpecificPart)
        // Back takes the page off: the menu shows again.
        main.onBackPressed()
        idle()
        assertTrue(more.requireView().findViewById<View>(R.id.selectable_buttons_configurable).isShown)
    }

    @Test
    fun withTheStandardMenuCustomerServiceShowsWhileSupportIsNotHidden() {
        val started = startedPastConsent()
        // The edition's own bar folds its rows; without it More lists the standard rows.
        AppContainer.getInstance().appConfiguration.navigation.hasCustomNavBar = false
        val (_, more) = more(started)
        assertTrue(more.requireView().findViewById<View>(R.id.selectable_buttons).isShown)
        assertTrue(more.requireView().findViewById<View>(R.id.button_customer_service).isShown)
    }

    /** More > Settings: the page's rows that show. */
    private fun openSettings(more: MoreFragment): View {
        tap(row(more.requireView(), "Settings"))
        return more.childRouterFragment.topBaseFragment!!.requireView()
    }

    @Test
    fun settingsSwitchesAreLabelledAndKeepTheirValueWhenSettingsReopen() {
        val (main, more) = more()
        fun switches(): Map<String, CheckBox> {
            val general = openSettings(more).findViewById<ViewGroup>(R.id.settings_general)
            return (0 until general.childCount).map { general.getChildAt(it) }.filterIsInstance<SettingsItemView>().filter { it.isShown }
                .mapNotNull { row -> views(row).filterIsInstance<CheckBox>().firstOrNull { it.isShown }?.let { shownTexts(row).first() to it } }
                .toMap()
        }
        // The information rows name the app and its version (the manifest's versionName).
        assertTrue("${main.getString(R.string.app_name)} version 1.0" in shownTexts(openSettings(more)))
        main.onBackPressed()
        idle()
        val shown = switches()
        assertTrue(shown.keys.containsAll(listOf("Show favorites", "Show downloads tab")))
        assertTrue(shown.getValue("Show favorites").isChecked)
        tap(shown.getValue("Show favorites"))
        tap(shown.getValue("Show downloads tab"))
        main.onBackPressed()
        idle()

        val reopened = switches()
        assertFalse(reopened.getValue("Show favorites").isChecked)
        assertFalse(reopened.getValue("Show downloads tab").isChecked)
        tap(reopened.getValue("Show favorites"))
        main.onBackPressed()
        idle()
        assertTrue(switches().getValue("Show favorites").isChecked)
    }

    /** More > Settings > Automatic translation, once the server's client configuration has come. */
    private fun openAutoTranslate(main: Main, more: MoreFragment): View {
        until { AppContainer.getInstance().getClientConfigRepository().configSubject.value != null }
        tap(row(openSettings(more), "Automatic translation"))
        return main.supportFragmentManager.findFragmentById(R.id.settings_fragment_container).let { it as AutoTranslateSettingsFragment }.requireView()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun autoTranslateWhereTheServerOffersTranslationIsLabelledAndKeepsItsSwitch() {
        val (main, more) = more()
        val screen = openAutoTranslate(main, more)
        assertEquals(listOf("Translate articles automatically", "Offer to translate", "Languages", "Machine translation"), shownTexts(screen))
        // A finger at Settings' Smart zoom, on a phone's screen, lands on this screen's empty part over it: it switches nothing.
        val zoom = views(more.childRouterFragment.topBaseFragment!!.requireView().findViewById(R.id.settings_reading_item_smart_zoom)).filterIsInstance<CheckBox>().single()
        val zoomed = zoom.isChecked
        touch(zoom)
        assertEquals(zoomed, zoom.isChecked)
        val auto = screen.findViewById<CheckBox>(R.id.auto_translate_check_box)
        assertTrue(auto.isChecked)
        tap(auto)
        // Back from the screen, then from Settings.
        repeat(2) { main.onBackPressed(); idle() }
        assertFalse(openAutoTranslate(main, more).findViewById<CheckBox>(R.id.auto_translate_check_box).isChecked)
    }

    @Test
    fun whereTheServerTurnsTranslationOffAutoTranslateIsNotOffered() {
        (URL(server.url + "v1/clientconfig").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { it.write("""{"translation":{"enable":false,"languages":{}}}""".toByteArray()) }
            inputStream.close()
        }
        val (_, more) = more()
        until { AppContainer.getInstance().getClientConfigRepository().configSubject.value != null }
        assertFalse("Automatic translation" in shownTexts(openSettings(more)))
    }

    @Test
    fun storagePickerTicksOnlyThePlaceInUseAndMovesTheTickToTheChosenOne() {
        val (main, more) = more()
        var settings = openSettings(more)
        // Settings > Storage: the picker's rows, each with the picture its mark shows.
        fun picker(): List<CheckedTextView> {
            touch(row(settings, "Storage"))
            return views((ShadowDialog.getLatestDialog() as AlertDialog).listView).filterIsInstance<CheckedTextView>()
        }
        // A finger on a row: the list takes it once the pressed state has shown.
        fun choose(row: CheckedTextView) { touch(row); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        fun ticked(rows: List<CheckedTextView>) =
            rows.filter { shadowOf(it.checkMarkDrawable.current).createdFromResId == android.R.drawable.checkbox_on_background }.map { it.text.toString() }
        val rows = picker()
        val other = rows.map { it.text.toString() }.single { it != "Default storage" }
        assertEquals(listOf("Default storage"), ticked(rows))
        // Nothing stored yet: choosing the other place moves there at once, and the tick with it.
        choose(rows.single { it.text == other })
        assertTrue(other in shownTexts(row(settings, "Storage")))
        assertEquals(listOf(other), ticked(picker()))
        // The settings read again as a start reads them (AppInitializer's refresh), Settings reopened: the place chosen shows.
        fun afterAStart(place: String) {
            AppContainer.getInstance().getUserSettings().refresh()
            main.onBackPressed()
            idle()
            settings = openSettings(more)
            assertTrue(place in shownTexts(row(settings, "Storage")))
            assertEquals(listOf(place), ticked(picker()))
        }
        afterAStart(other)
        choose(picker().single { it.text == "Default storage" })
        assertEquals(listOf("Default storage"), ticked(picker()))
        afterAStart("Default storage")
    }
}
