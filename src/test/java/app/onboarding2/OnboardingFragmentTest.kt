/*
 * Robolectric test that the onboarding intro renders its title and that its "maybe later" button
 * clears the pending flag. Onboarding is enabled and the intro marked pending before the activity
 * starts. The fragment is committed with commitNow so its view exists before the checks.
 */
package app.onboarding2

import android.os.Bundle
import android.widget.TextView
import app.newspaper.ui.IdleTimeoutActivity
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingFragmentTest {

    @Test
    fun introShowsItsTitleAndMaybeLaterDismissesIt() {
        val app = AppContainer.peekInstance()
        app.appConfiguration.onboarding.enabled = true
        app.userPreferences.setIntroPending(true)
        val controller = Robolectric.buildActivity(IdleTimeoutActivity::class.java)
        // setup() runs onCreate, so the theme has to be in place on the unstarted activity first.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = OnboardingFragment(Bundle())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val title = activity.getString(R.string.onboarding_intro_title)
        val texts = mutableListOf<String>()
        // Depth-first walk that collects the text of every TextView, so the title is found
        // wherever the layout nests it.
        fun walk(view: android.view.View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(fragment.requireView())
        assertTrue(texts.toString(), title in texts)

        fragment.requireView().findViewById<android.view.View>(R.id.btn_maybe_later)!!.performClick()
        // The default is true, so only an explicit false written by the click passes.
        assertFalse(app.userPreferences.prefs.getBoolean("need_show_onboarding_intro", true))
    }
}
