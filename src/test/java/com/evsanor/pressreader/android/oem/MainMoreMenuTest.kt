package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.customerservice.CustomerServiceFragment
import app.di4.AppContainer
import app.fragment.listeners.MoreFragment
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The More tab's menu, its customer service page and its settings switches. */
@RunWith(RobolectricTestRunner::class)
class MainMoreMenuTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        val service = serviceAt(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.text.isNotEmpty() }?.text?.toString())

    /** Main past the consent, on the More tab. */
    private fun more(): Pair<Main, MoreFragment> {
        val main = mainPastConsent()
        main.navigationBar.findViewById<View>(R.id.tab_more).findViewById<View>(R.id.root_view).performClick()
        idle()
        return main to main.routerFragment.topFragment as MoreFragment
    }

    @Test
    fun theMenuIsLabelledAndCustomerServiceShowsTheConfiguredContact() {
        val config = AppContainer.getInstance().appConfiguration
        config.support.hidden = true
        config.customerService.email = "help@example.com"
        val (main, more) = more()
        assertEquals(listOf("Settings", "Send us feedback", "About", "Customer service"), shownTexts(more.requireView().findViewById(R.id.selectable_buttons_configurable)))

        more.requireView().findViewById<View>(R.id.button_customer_service).performClick()
        idle()
        val page = more.childRouterFragment.topBaseFragment as CustomerServiceFragment
        assertEquals("Customer service", page.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("help@example.com"), shownTexts(page.binding.root).filter { it != "Customer service" })
        page.binding.customerServiceEmail.performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun withNoContactConfiguredCustomerServiceIsNotOffered() {
        AppContainer.getInstance().appConfiguration.support.hidden = true
        val (_, more) = more()
        assertFalse("Customer service" in shownTexts(more.requireView()))
    }

    @Test
    fun settingsSwitchesAreLabelledAndKeepTheirValueWhenSettingsReopen() {
        val (_, more) = more()
        fun openSettings(): Map<String, CheckBox> {
            more.requireView().findViewById<View>(R.id.button_settings).performClick()
            idle()
            val page = more.childRouterFragment.topBaseFragment!!.requireView()
            val general = page.findViewById<ViewGroup>(R.id.settings_general)
            return (0 until general.childCount).map { general.getChildAt(it) }.filterIsInstance<SettingsItemView>().filter { it.isShown }
                .mapNotNull { row -> (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<CheckBox>().firstOrNull { it.isShown }?.let { shownTexts(row).first() to it } }
                .toMap()
        }
        val switches = openSettings()
        assertTrue(switches.keys.containsAll(listOf("Show favorites", "Show downloads tab")))
        assertTrue(switches.getValue("Show favorites").isChecked)
        switches.getValue("Show favorites").performClick()
        switches.getValue("Show downloads tab").performClick()

        val reopened = openSettings()
        assertFalse(reopened.getValue("Show favorites").isChecked)
        assertFalse(reopened.getValue("Show downloads tab").isChecked)
        reopened.getValue("Show favorites").performClick()
        assertTrue(openSettings().getValue("Show favorites").isChecked)
    }
}
