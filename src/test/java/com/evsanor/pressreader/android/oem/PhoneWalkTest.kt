/*
 * Walks a first launch by touch, from consent through welcome, push opt-in, onboarding, the hub, a
 * title's details, each tab, More's rows and sign-in, in the order the app shows them. On each
 * screen, controlsShow flattens the view tree and checks every shown view that has a click
 * listener. Each such view must have a size, lie wholly in the window unless a scroll holds it,
 * and take a finger-down at its visible centre. Which view took the touch is read from the
 * framework's private touch-target chain. hides makes the reverse check: while an overlay shows,
 * no control beneath it may take a touch.
 */
package com.evsanor.pressreader.android.oem

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.details.observers.PublicationDetailsFragment
import app.fragment.listeners.MoreFragment
import app.onboarding2.OnboardingFragment
import authorization.AuthorizationFragment
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import push.PushSubscriptionDialogFragment
import splash.GdprViewer
import splash.WelcomeFragment

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the first launch's screens, the hub
 * and a title's details, each tab, and More's rows. On each screen every control that shows is wider
 * and higher than 0 px, lies inside the window (or in a scroll) and takes a finger's touch at its centre.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneWalkTest {

    /**
     * Pre-order list of the view and all its descendants.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * True when any ancestor scrolls; such a control may lie partly past the window's edge by
     * design.
     */
    private fun inScroll(view: View) = generateSequence(view.parent as? View) { it.parent as? View }
        .any { it is ScrollView || it is NestedScrollView || it is RecyclerView || it is AbsListView }

    /** The view a finger's touch went to: each group's first touch target, down from the window. */
    private fun touched(window: View): View {
        // After a down event, each ViewGroup records the child that took it in mFirstTouchTarget,
        // whose child field is that view. Following the chain ends at a leaf, or at a group with
        // no target, which took the touch itself.
        var view = window
        while (view is ViewGroup) {
            val target = ViewGroup::class.java.getDeclaredField("mFirstTouchTarget").apply { isAccessible = true }.get(view) ?: break
            view = target.javaClass.getDeclaredField("child").apply { isAccessible = true }.get(target) as View
        }
        return view
    }

    /** A finger goes down at [control]'s centre and is called off: whether the touch went to it (or a view in it). */
    private fun reached(control: View, seen: Rect): Boolean {
        // The dispatch goes to the control's own window root, a dialog's window where it is in
        // one.
        val window = control.rootView
        val at = IntArray(2).also { window.getLocationOnScreen(it) }
        // The window's screen offset is taken off the visible rect's centre, giving a point in the
        // window's coordinates.
        val x = seen.exactCenterX() - at[0]; val y = seen.exactCenterY() - at[1]
        val time = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The chain is read between down and cancel, while the gesture is still open; a cancel
        // instead of an up fires no click, so the screen stays as it is.
        val target = touched(window)
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_CANCEL, x, y, 0))
        idle()
        // A touch on a child inside the control still counts, since the parent chain is walked up
        // to the control by identity.
        return generateSequence(target) { it.parent as? View }.any { it === control }
    }

    /** Each control that [screens] show: not 0 px, not off the window (outside a scroll), reached by a touch. */
    private fun controlsShow(name: String, vararg screens: View) {
        val controls = screens.flatMap { views(it) }.filter { it.isShown && it.hasOnClickListeners() }
        assertTrue("$name shows no control", controls.isNotEmpty())
        for (control in controls) {
            // An id with no resource name throws, so the label then has no name after the '#'.
            val what = "$name: ${control.javaClass.simpleName}#${runCatching { control.resources.getResourceEntryName(control.id) }.getOrDefault("")}"
            assertTrue("$what is 0 px", control.width > 0 && control.height > 0)
            val seen = Rect()
            val shows = control.getGlobalVisibleRect(seen)
            // The visible rect must match the full size. For example, a 48 by 48 px control
            // showing only 40 px of its height fails.
            if (!inScroll(control)) assertTrue("$what is off the screen", shows && seen.width() == control.width && seen.height() == control.height)
            // A control in a scroll that is wholly scrolled out has no visible rect and is not
            // touched.
            if (shows) assertTrue("a touch does not reach $what", reached(control, seen))
        }
    }

    /** No control of [beneath] takes a touch at its centre while [name] shows over it. */
    private fun hides(name: String, beneath: View) {
        // The touch lands at each control's own visible centre; reached must be false, because the
        // overlay above takes it.
        for (control in views(beneath).filter { it.isShown && it.hasOnClickListeners() }) {
            val seen = Rect()
            if (control.getGlobalVisibleRect(seen)) assertFalse("a touch through $name reaches ${control.javaClass.simpleName}", reached(control, seen))
        }
    }

    /**
     * Each step waits for the screen it needs before checking it, because the app's answers come
     * from the stub server.
     */
    @Test
    fun eachScreenFromTheStartShowsItsControlsWithinReach() {
        val catalog = CatalogMain()
        offerEmailSignIn(catalog.server)
        try {
            val main = startMain().get()
            idle()
            val dialogs = main.dialogRouterFragment
            // Read again at each call, so it follows the router as its top fragment changes.
            val top = { dialogs.topFragment!!.requireView() }
            controlsShow("consent", top())
            hides("consent", main.navigationBar)
            touch((dialogs.topFragment as GdprViewer).requireView().findViewById(R.id.consent_dialog_ok))
            catalog.until { dialogs.topFragment is WelcomeFragment }
            controlsShow("welcome", top())
            hides("welcome", main.navigationBar)
            touch(button(top(), R.string.btn_continue))
            controlsShow("push opt-in", (dialogs.topFragment as PushSubscriptionDialogFragment).requireView())
            hides("push opt-in", main.navigationBar)
            touch(button(top(), R.string.btn_no))
            catalog.until { main.routerFragment.topFragment is OnboardingFragment }
            val intro = main.routerFragment.topFragment!!.requireView()
            // Onboarding sits in the main router, not the dialog router, so the navigation bar
            // shows with it and is checked alongside.
            controlsShow("onboarding", intro, main.navigationBar)
            touch(intro.findViewById(R.id.btn_maybe_later))
            val hub = catalog.catalog(main)
            catalog.until { CatalogMain.covers(hub.requireView()).any { it.isShown } }
            controlsShow("hub", hub.requireView(), main.navigationBar)
            touch(CatalogMain.covers(hub.requireView()).first { it.isShown })
            catalog.until { dialogs.topFragment is PublicationDetailsFragment }
            controlsShow("details", top())
            // Closes the details so the tabs below take the touches.
            main.onBackPressed()
            idle()

            for (tab in listOf(R.id.tab_home, R.id.tab_my_library, R.id.tab_bookmarks, R.id.tab_more)) {
                touch(main.navigationBar.findViewById<View>(tab).findViewById(R.id.root_view))
                catalog.until { main.routerFragment.topFragment?.view?.isShown == true }
                // The tab's resource entry name labels the screen in failure messages.
                controlsShow(main.resources.getResourceEntryName(tab), main.routerFragment.topFragment!!.requireView(), main.navigationBar)
            }
            val more = main.routerFragment.topFragment as MoreFragment
            // Each row opens in More's child router, and back returns to More before the next row
            // is touched.
            for (row in listOf(R.id.button_settings, R.id.button_about, R.id.button_customer_service)) {
                touch(more.requireView().findViewById(row))
                controlsShow(main.resources.getResourceEntryName(row), more.childRouterFragment.topBaseFragment!!.requireView(), main.navigationBar)
                main.onBackPressed()
                idle()
            }
            touch(more.requireView().findViewById(R.id.sign_in_button))
            // The wait also covers the authorize button, which shows only once the sign-in screen
            // is ready.
            catalog.until { dialogs.topFragment is AuthorizationFragment && top().findViewById<View>(R.id.authorization_btn_authorize).isShown }
            controlsShow("sign-in", top())
        } finally {
            // Stops the catalog's server even when a check fails.
            catalog.stop()
        }
    }
}
