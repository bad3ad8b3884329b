package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import account.AccountDetailsFragment
import account.AccountDetailsUpdater
import account.AccountState
import app.auth.GoogleAuthStep
import app.di4.AppContainer
import androidx.appcompat.app.AlertDialog
import app.account.ui.EditPersonalInfoFragment
import app.dialog3.AutodeliveryFragment
import app.fragment.listeners.MoreFragment
import com.evsanor.zubeteandroid.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.BundlesArea
import stubserver.areas.PurchasesArea
import stubserver.areas.SubscriptionsArea
import java.time.Instant
import kotlinx.coroutines.runBlocking

/** More > Account: the signed-in account's details, its profile editor and the page's rows. */
@RunWith(RobolectricTestRunner::class)
class MainAccountScreenTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        for ((token, name) in listOf("tok-ann" to "Ann", "tok-bob" to "Bob")) {
            AccountsArea.add(server, token, "${name.lowercase()}@example.com", "secret1").fields.apply {
                addProperty("displayName", "$name Reader"); addProperty("nickname", name.lowercase())
            }
        }
        offerEmailSignIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /** Main of a fresh install with Ann signed in, on the More tab. */
    private fun startedMain(): Main {
        val main = freshInstall(server).get()
        signInFromMore(main, server, "tok-ann", "ann@example.com")
        tap(main.navigationBar.findViewById<View>(R.id.tab_more).findViewById<View>(R.id.root_view))
        return main
    }

    /** More > Account: the page, once its account's details have come. */
    private fun openAccount(main: Main): View {
        val more = main.routerFragment.topFragment as MoreFragment
        tap(more.requireView().findViewById<View>(R.id.button_account))
        val page = more.childRouterFragment.topBaseFragment!!.requireView()
        until { texts(page).any { it.endsWith("@example.com") } }
        return page
    }

    /** The account [page]'s Subscription block (the plan's rows, once come) and its product lines. */
    private fun subscription(page: View): Pair<List<String>, List<String>> {
        until { texts(page.findViewById(R.id.account_subscription_container)).size > 1 }
        return texts(page.findViewById(R.id.account_subscription_container)) to texts(page.findViewById(R.id.account_products_holder))
    }

    @Test
    fun theAccountPageShowsEachAccountAndSavesItsEditedProfile() {
        // Ann bought the plan Premium on March 10 (it runs a month) and holds the bundle News Pack; Bob holds Sports Pack.
        SubscriptionsArea.plans(server).add(SubscriptionsArea.Plan("premium", "Premium", "9.99"))
        PurchasesArea.purchases(server)["ann@example.com"] = mutableListOf(PurchasesArea.HeldPurchase("premium", "t1", Instant.parse("2026-03-10T12:00:00Z").toEpochMilli()))
        for ((name, bundle) in listOf("ann" to "News Pack", "bob" to "Sports Pack"))
            BundlesArea.userBundles(server)["$name@example.com"] = mutableListOf(BundlesArea.UserBundle(1, BundlesArea.HeldBundle(1, bundle, emptyList()), "Active"))
        val main = startedMain()
        val page = openAccount(main)
        val (plan, products) = subscription(page)
        assertEquals(listOf("Subscription", "Premium", "Name", "April 10", "Expiration date"), plan)
        assertTrue(products.containsAll(listOf("News Pack", "Monthly")))
        // Online, the app's probe reached the server (its ping); the row for a service of its own
        // address (offline) stays hidden for the edition's service.
        assertTrue(server.calls.any { "type='ping'" in it.body })
        assertFalse(page.findViewById<View>(R.id.account_offline_block).isShown)
        assertTrue(texts(page).containsAll(listOf("Ann Reader", "ann", "ann@example.com", "Sign out", "Auto-delivery", "Manage devices")))

        // The profile row (the other SettingsActionView) takes a finger too.
        val editRow = page.findViewById<ViewGroup>(R.id.account_properties_container).let { it.getChildAt(it.childCount - 1) }
        scrollTo(editRow)
        touch(editRow)
        val editor = main.dialogRouterFragment.topFragment as EditPersonalInfoFragment
        val form = editor.requireView()
        assertEquals("ann@example.com", form.findViewById<EditText>(R.id.user_email).text.toString())
        form.findViewById<EditText>(R.id.nickname_input).setText("annie")
        tap(form.findViewById<View>(R.id.btn_save))
        until { "annie" in texts(page) }
        assertEquals("annie", AccountsArea.accounts(server).getValue("tok-ann").fields.get("nickname").asString)
        assertTrue("annie" in texts(page))
        // The reloaded page draws Ann's product line once.
        assertEquals(listOf("News Pack"), productNames(page))

        // A finger on Ann's "Sign out" row, then yes, signs her out and leaves her page for More,
        // and Bob, signed in on this device, gets his own page.
        signOutRow(main, page)
        val signIn = (main.routerFragment.topFragment as MoreFragment).requireView().findViewById<TextView>(R.id.sign_in_button)
        until { signIn.text == main.getString(R.string.sing_in) }
        assertEquals(main.getString(R.string.sing_in), signIn.text.toString())
        signInFromMore(main, server, "tok-bob", "bob@example.com")
        val bobPage = openAccount(main)
        assertTrue(texts(bobPage).containsAll(listOf("Bob Reader", "bob@example.com")))
        assertFalse("ann@example.com" in texts(bobPage))
        val (bobPlan, bobProducts) = subscription(bobPage)
        assertEquals(listOf("Subscription", "Free", "Name"), bobPlan)
        assertTrue("Sports Pack" in bobProducts && "News Pack" !in bobProducts)
        signOutRow(main, bobPage)
    }

    /** A finger on the account [page]'s "Sign out" row (scrolled to by a finger first), then yes: More shows again. */
    private fun signOutRow(main: Main, page: View) {
        val row = page.findViewById<View>(R.id.account_sign_out_block)
        assertEquals(listOf("Sign out"), texts(row))
        scrollTo(row)
        touch(row)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sign out", confirm.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        touch(confirm.getButton(AlertDialog.BUTTON_POSITIVE))
        val more = main.routerFragment.topFragment as MoreFragment
        until { !page.isAttachedToWindow }
        assertTrue(more.requireView().findViewById<View>(R.id.sign_in_button).isShown)
    }

    @Test
    fun theSignOutRowAsksFirstAndYesSignsTheReaderOut() {
        val main = startedMain()
        val page = openAccount(main)
        val row = page.findViewById<View>(R.id.account_sign_out_block)
        scrollTo(row)
        // No keeps Ann signed in, on her page.
        touch(row)
        touch((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE))
        assertTrue(page.isAttachedToWindow && "ann@example.com" in texts(page))
        assertTrue(AppContainer.getInstance().serviceManager.currentService!!.isRegisteredUser)
        // Yes signs her out: the device leaves her account and More offers the sign-in again.
        signOutRow(main, page)
        until { AppContainer.getInstance().serviceManager.services.none { it.isRegisteredUser } }
        assertTrue(AppContainer.getInstance().serviceManager.services.none { it.isRegisteredUser })
        assertTrue(server.calls.any { "type='unregister'" in it.body })
    }

    /** The account [page]'s product lines, each with the name it shows (the header row has none). */
    private fun productLines(page: View): List<Pair<View, TextView>> = page.findViewById<ViewGroup>(R.id.account_products_container).let { container ->
        (0 until container.childCount).mapNotNull { i -> container.getChildAt(i).let { line -> line.findViewById<TextView>(R.id.product_name)?.let { line to it } } }
    }

    /** The names on the account [page]'s product lines, as they show. */
    private fun productNames(page: View): List<String> = productLines(page).mapNotNull { (_, name) -> name.takeIf { it.isShown }?.text?.toString() }

    /** A finger on the product line named [name], then on the confirmation's [button]. */
    private fun answerCancel(page: View, name: String, button: Int) {
        val line = productLines(page).single { it.second.text == name }.first
        scrollTo(line)
        touch(line)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Cancel subscription", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        touch(confirm.getButton(button))
    }

    @Test
    fun aFingerOnAProductLineCancelsThatBundleOfTheReaders() {
        val (city, globe, metro) = listOf(501 to "City Pack", 502 to "Globe Pack", 503 to "Metro Pack")
            .map { (id, name) -> BundlesArea.UserBundle(id, BundlesArea.HeldBundle(id, name, emptyList()), "Active") }
        BundlesArea.userBundles(server)["ann@example.com"] = mutableListOf(city, globe, metro)
        // Bob holds a bundle under the same user product id as Ann's City Pack.
        val bobs = BundlesArea.UserBundle(501, BundlesArea.HeldBundle(9, "Sports Pack", emptyList()), "Active")
        BundlesArea.userBundles(server)["bob@example.com"] = mutableListOf(bobs)
        val page = openAccount(startedMain())
        until { productNames(page).size == 3 }
        assertEquals(listOf("City Pack", "Globe Pack", "Metro Pack"), productNames(page))

        // No sends nothing and keeps the line.
        answerCancel(page, "City Pack", AlertDialog.BUTTON_NEGATIVE)
        assertTrue(server.calls.none { it.method == "DELETE" })
        assertEquals(listOf("City Pack", "Globe Pack", "Metro Pack"), productNames(page))

        // Yes cancels Ann's City Pack, not Bob's bundle of the same id; the reloaded page draws each
        // bundle she still holds once.
        answerCancel(page, "City Pack", AlertDialog.BUTTON_POSITIVE)
        until { productNames(page).size == 2 }
        assertEquals(listOf("Globe Pack", "Metro Pack"), productNames(page))
        assertEquals("Cancelled" to "Active", city.statusName to bobs.statusName)
        answerCancel(page, "Metro Pack", AlertDialog.BUTTON_POSITIVE)
        until { productNames(page).size == 1 }
        assertEquals(listOf("Globe Pack"), productNames(page))
        assertEquals("Cancelled", metro.statusName)

        // Globe Pack, cancelled meanwhile elsewhere, is no longer hers to cancel: the server refuses
        // and the reader reads why; the line stays.
        globe.statusName = "Cancelled"
        answerCancel(page, "Globe Pack", AlertDialog.BUTTON_POSITIVE)
        until { (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "Error" }
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No such bundle: 502", error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(listOf("Globe Pack"), productNames(page))
    }

    @Test
    fun anEmptyNicknameIsRefusedAndNothingIsSent() {
        val main = startedMain()
        val page = openAccount(main)
        // Ann, with no plan and no bundle here: the server's "Free" and no product lines.
        assertEquals(listOf("Subscription", "Free", "Name") to emptyList<String>(), subscription(page))
        tap(page.findViewById<ViewGroup>(R.id.account_properties_container).let { it.getChildAt(it.childCount - 1) })
        val form = (main.dialogRouterFragment.topFragment as EditPersonalInfoFragment).requireView()
        form.findViewById<EditText>(R.id.nickname_input).setText("")
        tap(form.findViewById<View>(R.id.btn_save))
        assertEquals("This field is required", form.findViewById<TextInputLayout>(R.id.til_nickname).error.toString())
        assertTrue(server.calls.none { it.method == "PUT" && it.path == "v1/accounts/current" })
    }

    @Test
    fun thePhotoRowsTakeOrPickAPhotoTheAutoDeliveryRowListsAndDeleteRemovesTheAccount() {
        val main = startedMain()
        val page = openAccount(main)
        // The take-photo button takes one with the camera; a tap on the avatar picks one from the gallery.
        tap(page.findViewById<View>(R.id.account_btn_take_photo))
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(main).nextStartedActivityForResult.intent.action)
        tap(page.findViewById<View>(R.id.account_avatar))
        assertEquals(Intent.ACTION_PICK, shadowOf(main).nextStartedActivityForResult.intent.action)

        tap(page.findViewById<View>(R.id.account_autodelivery_action))
        val more = main.routerFragment.topFragment as MoreFragment
        assertTrue(more.childRouterFragment.topBaseFragment is AutodeliveryFragment)
        more.childRouterFragment.popFragment()
        idle()

        tap(page.findViewById<View>(R.id.account_delete_block))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE))
        until { "tok-ann" !in AccountsArea.accounts(server) }
        assertNull(AccountsArea.accounts(server)["tok-ann"])
        assertTrue("tok-bob" in AccountsArea.accounts(server))
    }

    @Test
    fun aSocialSignInProviderGetsItsRowWithItsRoundButton() {
        val main = startedMain()
        val page = openAccount(main)
        val fragment = (main.routerFragment.topFragment as MoreFragment).childRouterFragment.topBaseFragment as AccountDetailsFragment
        runBlocking { AccountDetailsUpdater(fragment).invoke(AccountState(socialSignInProviders = listOf(GoogleAuthStep(main)))) }
        assertEquals(listOf("Google"), texts(page.findViewById(R.id.account_social_container)))
    }
}
