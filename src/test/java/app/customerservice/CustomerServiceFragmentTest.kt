/*
 * Tests CustomerServiceFragment in a plain AppCompatActivity. It checks that the configured
 * contact email is shown and that clicking it starts a mailto intent. It also checks that an empty
 * email hides the email row and that the hideToolbar argument hides the toolbar.
 */
package app.customerservice

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomerServiceFragmentTest {

    /**
     * The theme is set before setup because AppCompat views need an AppCompat theme when the
     * activity builds them.
     */
    private fun open(hideToolbar: Boolean): Pair<AppCompatActivity, CustomerServiceFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = CustomerServiceFragment.newInstance(hideToolbar)
        // commitNow adds the fragment at once, so its binding and views exist before the helper
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun showsTheConfiguredContactsAndWritesToTheEmail() {
        // The email is set before the fragment is built, because the fragment reads it from the
        // configuration.
        AppContainer.peekInstance().appConfiguration.customerService.email = "help@example.com"
        val (activity, fragment) = open(false)
        val binding = fragment.binding

        assertEquals("help@example.com", binding.customerServiceEmail.text.toString())
        assertEquals(View.VISIBLE, binding.toolbar.visibility)
        binding.customerServiceEmail.performClick()

        // Robolectric records the intent the click started instead of starting an activity.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // ACTION_SENDTO with a mailto URI whose scheme-specific part is the configured email.
        assertEquals("mailto" to "help@example.com", sent.data!!.scheme to sent.data!!.schemeSpecificPart)
    }

    @Test
    fun noEmailHidesItsRowAndTheToolbarCanBeHidden() {
        // With an empty email, the email row is GONE.
        AppContainer.peekInstance().appConfiguration.customerService.email = ""
        // Passing true to newInstance hides the toolbar.
        val (_, fragment) = open(true)
        assertEquals(View.GONE, fragment.binding.customerServiceEmail.visibility)
        assertEquals(View.GONE, fragment.binding.toolbar.visibility)
    }
}
