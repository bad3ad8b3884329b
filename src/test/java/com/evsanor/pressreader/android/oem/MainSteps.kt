package com.evsanor.pressreader.android.oem

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Lifecycle
import app.di4.AppContainer
import app.home.HomeFragment
import app.onboarding2.OnboardingFragment
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.zubeteandroid.R
import launch.SignInState
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import push.PushSubscriptionDialogFragment
import splash.GdprViewer
import splash.WelcomeFragment
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/* The steps the Main job tests share. */

/** This install's service (made under the default name where it has none), at the stand-in server. */
fun serviceAt(server: StubServer): Service {
    val container = AppContainer.getInstance()
    val manager = container.serviceManager
    val service = manager.getCurrentService() ?: Service().also { it.setName(container.generalInfo.defaultServiceName); manager.addService(it) }
    service.url = server.url
    return service
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles until [check] holds (network answers come on other threads), at most 10 s. */
fun until(check: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
}

/**
 * A finger's pull down [view] from its top. The spinner then moves to its place; Android tells it
 * the move ended as it draws the frames, which Robolectric does not draw, so the step tells it (its
 * end starts the refresh).
 */
fun pull(view: SwipeRefreshLayoutEx) {
    assertTrue(view.isShown && view.width > 0 && view.height > 0)
    drag(view, view.width / 2f, 10f, 610f, 220)
    repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    assertTrue(view.isRefreshing)
    val spinner = (0 until view.childCount).map { view.getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    idle()
}

/** Taps [view] as a reader can: it must show (shown, wider and higher than 0 px). */
fun tap(view: View) {
    assertTrue("$view does not show", view.isShown && view.width > 0 && view.height > 0)
    view.performClick()
    idle()
}

/**
 * A finger on [view]: a touch at its centre, given to its window's root (a dialog's own window where
 * it is in one), which hands it to whatever shows at that point. The view must show.
 */
fun touch(view: View) {
    assertTrue("$view does not show", view.isShown && view.width > 0 && view.height > 0)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/** The button with [text] among [view]'s children. */
fun button(view: View, text: Int): View =
    (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }
        .first { it is Button && it.text == view.context.getString(text) }

/** Home, from its tab: Main starts on the catalog hub (the shipped start screen Catalog). */
fun home(main: Main): HomeFragment {
    tap(main.navigationBar.findViewById<View>(R.id.tab_home).findViewById(R.id.root_view))
    until { main.routerFragment.topFragment is HomeFragment }
    return main.routerFragment.topFragment as HomeFragment
}

/** [main] past the notifications request that the hub, its start screen, makes as it first shows (Skip). */
fun pastNotificationsRequest(main: Main): Main {
    val asks = { main.dialogRouterFragment.topFragment?.takeIf { it.javaClass.simpleName == "PushNotificationsDialog" } }
    until { asks() != null }
    asks()?.let { tap(CatalogMain.text(it.requireView(), "Skip")!!) }
    return main
}

/** The Mains the tests of this JVM started. */
private val startedMains = ArrayList<ActivityController<Main>>()

/**
 * Main as the launcher starts it. The Mains earlier tests of this JVM left open are closed first: they
 * keep listening to the app's static event bus, and on this test's sign-in they would reload their
 * screens from this test's server into the app's static caches.
 */
fun startMain(): ActivityController<Main> {
    for (started in startedMains) runCatching {
        val state = started.get().lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.RESUMED)) started.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) started.stop()
        if (state != Lifecycle.State.DESTROYED) started.destroy()
    }
    startedMains.clear()
    return Robolectric.buildActivity(Main::class.java).setup().also { startedMains += it }
}

/** Main, started and past its consent screen (its OK button), on a first launch the welcome and push opt-in, and the hub's notifications request. */
fun mainPastConsent(): Main = startedPastConsent().get()

/** A fresh install's Main past its consent and first launch, as its controller (to make it again). */
fun startedPastConsent(): ActivityController<Main> {
    val started = startMain()
    idle()
    tap((started.get().dialogRouterFragment.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
    pastNotificationsRequest(pastOnboarding(started.get()))
    return started
}

/**
 * [main] past the welcome, push opt-in and onboarding intro that a first launch shows (Continue, No,
 * then Maybe later), on to the start screen.
 */
fun pastOnboarding(main: Main): Main {
    // A fresh install registers its device first; a sign-in the app requires comes before the welcome.
    val ended = { main.viewModel.signInState.value.let { it == SignInState.Closed || it == SignInState.Authorization } }
    until { main.dialogRouterFragment.topFragment is WelcomeFragment || ended() }
    val welcome = main.dialogRouterFragment.topFragment as? WelcomeFragment ?: return main
    tap(button(welcome.requireView(), R.string.btn_continue))
    (main.dialogRouterFragment.topFragment as? PushSubscriptionDialogFragment)?.let { tap(button(it.requireView(), R.string.btn_no)) }
    // The intro comes once the access check has heard from the server (it ends the launch where it does not come).
    until { main.routerFragment.topFragment is OnboardingFragment || ended() }
    (main.routerFragment.topFragment as? OnboardingFragment)?.let { tap(it.requireView().findViewById(R.id.btn_maybe_later)) }
    until { ended() }
    return main
}

/**
 * The app's download service, bound for a test whose issue is fetched as it opens; Robolectric
 * binds no service by itself. The caller destroys it after the test.
 */
fun bindDownloads(): ServiceController<DownloadService> {
    val app = RuntimeEnvironment.getApplication()
    val downloads = Robolectric.buildService(DownloadService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), downloads.get().onBind(null))
    return downloads
}

/**
 * The page reader that ordering [cid]'s issue of [day] (yyyyMMdd) on its details' calendar opens (a
 * link opens the details), once the bound download service has made the issue ready offline.
 */
fun orderedReader(controller: ActivityController<Main>, cid: String, day: String): NewspaperView {
    orderOnCalendar(detailsByLink(controller, cid, day), day)
    val app = shadowOf(controller.get().application)
    until { app.peekNextStartedActivity() != null }
    assertTrue("the order of $cid $day opened no reader", app.peekNextStartedActivity() != null)
    val item = { AppContainer.getInstance().getMyLibraryCatalog().items?.firstOrNull { it.issueCode?.startsWith(cid + day) == true } }
    val deadline = System.currentTimeMillis() + 15_000
    while (item()?.isOfflineReady() != true && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
    assertTrue("$cid $day is not ready, flags ${item()?.getStateFlags()}", item()!!.isOfflineReady())
    return openReader(app.nextStartedActivity)
}

/** The readers a test opened: each stays resumed, listening to the app's bus, until closeReaders ends it. */
private val openReaders = mutableListOf<ActivityController<NewspaperView>>()

/** The page reader [intent] starts, as Android starts it. */
fun openReader(intent: Intent): NewspaperView =
    Robolectric.buildActivity(NewspaperView::class.java, intent).setup().also { openReaders += it }.get()

/** Ends the readers the test opened, as Android ends them, so that none takes the next test's taps and events. */
fun closeReaders() {
    openReaders.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    openReaders.clear()
}

/**
 * A finger drags [view]'s enclosing scroll up (strokes held still before lifting, then the scroll
 * settles) until [view]'s centre shows in the scroll.
 */
fun scrollTo(view: View) {
    val scroll = generateSequence(view.parent) { it.parent }.first { it is android.widget.ScrollView } as View
    settle(scroll)
    val top = IntArray(2).also { scroll.getLocationInWindow(it) }[1]
    fun below() = IntArray(2).also { view.getLocationInWindow(it) }[1] + view.height / 2 - (top + scroll.height - 1)
    repeat(10) {
        if (below() <= 0) return
        val x = scroll.width / 2f; val from = top + scroll.height * 0.9f; val to = from - minOf(below() + scroll.height / 2f, scroll.height * 0.8f)
        drag(scroll.rootView, x, from, to, 400)
        settle(scroll)
    }
    assertTrue("$view does not scroll into its window", below() <= 0)
}

/**
 * A second of frames for [scroll]: a running scroll of its own (a spring back past its end, a smooth
 * scroll to a focused row) moves on and ends, as the display's frames run it (Robolectric draws none,
 * and a scroll still running takes a finger's touch for itself).
 */
private fun settle(scroll: View) = repeat(20) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); scroll.computeScroll() }

/**
 * A finger on [target] at ([x], [fromY]) moves in ten 20 ms steps to [toY] and lifts [upAfter] ms after it went down,
 * held still there till then (a finger held still lifts with no speed: no fling).
 */
fun drag(target: View, x: Float, fromY: Float, toY: Float, upAfter: Long) {
    val downTime = SystemClock.uptimeMillis()
    target.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, fromY, 0))
    (1..10).forEach { target.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20L * it, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * it / 10, 0)) }
    target.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + upAfter - 1, MotionEvent.ACTION_MOVE, x, toY, 0))
    target.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + upAfter, MotionEvent.ACTION_UP, x, toY, 0))
}
