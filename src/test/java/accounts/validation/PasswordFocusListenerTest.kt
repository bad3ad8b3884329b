/*
 * Exercises the change-password form's focus listeners under Robolectric, one field per test. A
 * test fills a field, sends the listener a focus change directly, and reads the error text the
 * listener put on the field's TextInputLayout. Because setUp inflates a new form each time, errors
 * never carry from one test to another.
 */
package accounts.validation

import android.view.LayoutInflater
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.zubeteandroid.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasswordFocusListenerTest {
    private lateinit var view: ChangePasswordView

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // TextInputLayout needs an AppCompat or Material theme to inflate, so the theme is set
        // before the form is built.
        context.setTheme(R.style.AppTheme)
        view = ChangePasswordView(context)
        LayoutInflater.from(context).inflate(R.layout.change_password, view)
        // The three layout properties are assigned from the inflated ids, because the tests read
        // every field through them.
        view.newEmailLayout = view.findViewById(R.id.new_email)
        view.newPasswordLayout = view.findViewById(R.id.new_password)
        view.confirmPasswordLayout = view.findViewById(R.id.confirm_password)
    }

    /**
     * Stands for the user leaving a field: the text is set, then the listener hears the focus loss
     * and validates it.
     */
    private fun leave(layout: TextInputLayout, text: String, listener: android.view.View.OnFocusChangeListener) {
        layout.editText!!.setText(text)
        listener.onFocusChange(layout.editText, false)
    }

    @Test
    fun shortNewPasswordIsRejected() {
        // "abc" is too short and gets the error; regaining focus clears it; "abcdef" then passes
        // on leaving.
        leave(view.newPasswordLayout, "abc", PasswordFocusListener(view))
        assertEquals(view.context.getString(R.string.error_password_short), view.newPasswordLayout.error)
        PasswordFocusListener(view).onFocusChange(view.newPasswordLayout.editText, true)
        assertNull(view.newPasswordLayout.error)
        leave(view.newPasswordLayout, "abcdef", PasswordFocusListener(view))
        assertNull(view.newPasswordLayout.error)
    }

    @Test
    fun repeatedPasswordMustMatch() {
        // No focus event is sent here, so the new password only serves as the value the
        // confirmation is compared against.
        view.newPasswordLayout.editText!!.setText("secret2")
        leave(view.confirmPasswordLayout, "secret3", ConfirmPasswordFocusListener(view))
        assertEquals(view.context.getString(R.string.error_passwords_not_match), view.confirmPasswordLayout.error)
        // The user comes back to the confirmation field before typing "secret2", which matches and
        // leaves no error.
        ConfirmPasswordFocusListener(view).onFocusChange(view.confirmPasswordLayout.editText, true)
        leave(view.confirmPasswordLayout, "secret2", ConfirmPasswordFocusListener(view))
        assertNull(view.confirmPasswordLayout.error)
    }

    @Test
    fun emptyEmailIsRejected() {
        // Leaving the email field empty sets the empty-email error.
        leave(view.newEmailLayout, "", EmailFocusListener(view))
        assertEquals(view.context.getString(R.string.error_empty_email), view.newEmailLayout.error)
    }
}
