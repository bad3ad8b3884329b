/*
 * Checks that a device-limit error at sign-in shows a dialog whose positive button offers device
 * management, and that dismissing it with the negative button reports one unsigned result to the
 * presenter's listener.
 */
package app.auth2

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.functions.Action
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthorizationPresenterTest {

    @Test
    fun deviceLimitAtSignInOffersToManageDevicesOrEndsUnsigned() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before `setup` builds the activity's views.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val presenter = AuthorizationPresenter(activity, false)
        val results = mutableListOf<Boolean>()
        presenter.resultListener = object : AuthorizationPresenter.AuthorizationResultListener {
            // Records only the signed-in flag of each result.
            override fun onResult(signedIn: Boolean, service: Service?) { results.add(signedIn) }
        }
        // A device-limit error with an empty device list.
        val limit = DeviceLimitException(201, "Too many devices", arrayListOf(), "3 of 3 devices")
        presenter.handleAuthorizationError(limit, Action { })
        // Runs the main-thread work that shows the dialog.
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.manage_devices), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The negative button ends sign-in with exactly one result, false.
        assertEquals(listOf(false), results)
    }
}
