package com.evsanor.pressreader.android.oem

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.details.observers.PublicationsListFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.CatalogArea

/** The onboarding intro (openOnboardingIntro): "choose" lists the titles, "maybe later" reports the onboarding's end. */
@RunWith(RobolectricTestRunner::class)
class MainOnboardingIntroTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        AccountsArea.add(server, "tok-ann", "ann@example.com", "secret1")
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly Star", "weekly", true, listOf("2024-01-05")))
        val container = AppContainer.getInstance()
        container.appConfiguration.onboarding.enabled = true
        val service = serviceAt(server)
        service.accountType = Service.AccountType.RegisteredUser
        service.token = "tok-ann"
        CatalogManager(service, false).load()
    }

    @After
    fun tearDown() = server.stop()

    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    private fun startedMain(): Main {
        val main = mainPastConsent()
        return main
    }

    /** The onboarding intro, opened over Main's start screen. */
    private fun intro(main: Main): View {
        val intro = main.navigationController.openOnboardingIntro(main.routerFragment, Bundle())
        idle()
        return intro.requireView()
    }

    @Test
    fun chooseListsTheTitlesOnOffer() {
        val main = startedMain()
        val intro = intro(main)
        assertTrue("Choose your publications" in shownTexts(intro))
        intro.findViewById<View>(R.id.btn_onboarding_intro_choose).performClick()
        idle()
        val list = (main.dialogRouterFragment.topFragment as PublicationsListFragment).requireView().findViewById<View>(R.id.publications_list_view)
        until { shownTexts(list).containsAll(listOf("Daily News", "Weekly Star")) }
        assertTrue(shownTexts(list).containsAll(listOf("Daily News", "Weekly Star")))
    }

    @Test
    fun maybeLaterTellsTheServerTheOnboardingWasCancelledOrCompletedOnceItWasPassed() {
        val main = startedMain()
        val intro = intro(main)
        intro.findViewById<View>(R.id.btn_maybe_later).performClick()
        val account = AccountsArea.accounts(server).getValue("tok-ann")
        until { account.onboardingStatus != 0 }
        assertEquals(2, account.onboardingStatus)

        // An account whose onboarding was passed stays completed.
        AppContainer.getInstance().userPreferences.setOnboardingPassed()
        val again = intro(main)
        again.findViewById<View>(R.id.btn_maybe_later).performClick()
        until { account.onboardingStatus != 2 }
        assertEquals(1, account.onboardingStatus)
    }
}
