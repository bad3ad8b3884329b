/*
 * Validates the sign-up form when the user submits it and, if every check passes, hands a copy of
 * the fragment's field configs to the presenter; it also builds the arguments for switching to
 * sign-in. onSignUpRequested first writes each of the four main fields' text into its config's
 * defaultValue. It then walks those fields in order, running required-field, email,
 * password-match, card-expiry and card-number checks and setting each field's error through the
 * fragment's FieldValidator. A single failure blocks submission, but the remaining fields are
 * still checked.
 */
package app.registration

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.di4.AppContainer
import app.registration2.RegistrationFieldData
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.zubeteandroid.R
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Reaches the fragment's binding, field configs, validator and presenter through the fragment, and
 * keeps no state of its own between calls.
 */
class RegistrationListener(val fragment: RegistrationFragment) :
    CreateAccountView.Listener {

    override fun onSignUpRequested() {
        // Copy the entered text into the field configs
        val rootView = fragment.binding.rootView
        val configs = fragment.fieldConfigs
        for (id in intArrayOf(R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name)) {
            // Each of the four ids needs both a config and a view here. A missing config or view
            // ends in an exception before any validation.
            val config: RegistrationFieldData = configs.get(id)
            val view = rootView.findViewById<View>(id)
            config.defaultValue = (if (view is LabeledEditTextLayout) view.textView else view as TextView).text.toString()
        }

        val validator = fragment.validator
        val activity: Context? = fragment.activity
        val root = fragment.binding.rootView
        val ids = intArrayOf(R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name)
        val fieldConfigs = fragment.fieldConfigs
        val views = ArrayList<View>()
        // Views are kept in id order: email, password, first name, last name. Ids with no view are
        // left out.
        for (i in 0 until 4) {
            val view = root.findViewById<View>(ids[i])
            if (view != null) {
                views.add(view)
            }
        }

        // Validate every present field; any failure marks the form invalid
        var valid = true
        var emailText: EditText? = null
        var passwordText: EditText? = null
        var confirmPasswordText: EditText? = null
        var cardType: String? = null
        for (view in views) {
            val id = view.id
            val config: RegistrationFieldData? = fieldConfigs.get(id)
            if (config != null) {
                when (id) {
                    // The email and password references persist across iterations. Once the email
                    // field has been seen, its format is checked again on every later field, and
                    // the match check needs both password fields seen.
                    R.id.user_pwd -> passwordText = root.findViewById<EditText>(R.id.user_pwd)
                    R.id.user_confrim_pwd -> confirmPasswordText = root.findViewById<EditText>(R.id.user_confrim_pwd)
                    R.id.user_email -> emailText = root.findViewById<EditText>(R.id.user_email)
                    R.id.payment_credit_card_type ->
                        cardType = root.findViewById<Spinner>(R.id.payment_credit_card_type).selectedItem as String

                    R.id.payment_credit_card_expire_month -> {
                        val yearView = root.findViewById<View>(R.id.payment_credit_card_expire_year)
                        val year = if (yearView is Spinner) {
                            yearView.selectedItem.toString().toInt()
                        } else {
                            (yearView as EditTextSpinner).selectedItem.toString().toInt()
                        }
                        val monthView = root.findViewById<View>(R.id.payment_credit_card_expire_month)
                        val month = if (monthView is Spinner) {
                            monthView.selectedItemId.toInt()
                        } else {
                            (monthView as EditTextSpinner).selectedItemPosition
                        }
                        val calendar = Calendar.getInstance()
                        val errorLabel = root.findViewById<View>(R.id.invalid_expiration_date_error_label)
                        // The expiry passes when the selected year is after the current one, or
                        // when it is the same year and the selected month index is not before
                        // Calendar.MONTH, which counts from 0. In the current year with
                        // Calendar.MONTH at 5, a month index of 4 fails and 5 passes.
                        if (calendar.get(Calendar.YEAR) <= year &&
                            (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) <= month)
                        ) {
                            if (errorLabel != null) {
                                (errorLabel as TextView).text = null
                            }
                        } else {
                            if (errorLabel != null) {
                                (errorLabel as TextView).setText(R.string.error_expiration_date)
                            } else {
                                // Without an inline error label, the failure is shown as an alert
                                // instead.
                                AppContainer.peekInstance().dialogFactory
                                    .showAlert(
                                        activity!!,
                                        AppContainer.peekInstance().appContext.getString(R.string.error_dialog_title),
                                        AppContainer.peekInstance().appContext.getString(R.string.error_expiration_date)
                                    ).show()
                            }
                            valid = false
                        }
                    }
                }

                // An errorCode of 0 means no message is configured, so the generic empty-field
                // text is used.
                var errorTextRes = config.errorCode
                if (config.required) {
                    val fieldView = root.findViewById<View>(id)
                    val editText = if (fieldView is EditText) {
                        fieldView
                    } else {
                        (fieldView as LabeledEditTextLayout).textView
                    }
                    val text = editText.text.toString()
                    val filled: Boolean
                    // Hidden fields count as filled even when empty, and a filled field has its
                    // previous error cleared.
                    if (editText.visibility == View.VISIBLE && TextUtils.isEmpty(text)) {
                        editText.requestFocus()
                        if (errorTextRes == 0) {
                            errorTextRes = R.string.error_empty_required
                        }
                        validator.setError(editText, activity!!.getString(errorTextRes))
                        filled = false
                    } else {
                        validator.setError(editText, null)
                        filled = true
                    }
                    if (!filled) {
                        valid = false
                    }
                }

                val email = emailText
                if (email != null &&
                    !Pattern.matches(
                        "[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+",
                        email.text.toString()
                    )
                ) {
                    email.requestFocus()
                    validator.setError(email, activity!!.getString(R.string.error_invalid_email))
                    valid = false
                } else if (email != null) {
                    validator.setError(email, null)
                }

                val password = passwordText
                val confirmPassword = confirmPasswordText
                if (password != null && confirmPassword != null) {
                    val matches: Boolean
                    if (password.text.toString() != confirmPassword.text.toString()) {
                        confirmPassword.requestFocus()
                        validator.setError(confirmPassword, activity!!.getString(R.string.error_passwords_not_match))
                        matches = false
                    } else {
                        validator.setError(confirmPassword, null)
                        matches = true
                    }
                    if (!matches) {
                        valid = false
                    }
                }

                // The card number is matched against the chosen type's pattern, which accepts #
                // and * in place of digits at most positions; an unknown type always passes. A
                // Visa number, for example, must start with 4 and be 13 or 16 characters long.
                if (id == R.id.payment_credit_card_number && cardType != null) {
                    val cardNumberText = root.findViewById<EditText>(R.id.payment_credit_card_number)
                    val cardNumber = cardNumberText.text.toString()
                    val mismatch = when (cardType) {
                        "Visa" -> !Pattern.matches("^4[0-9#*]{12}(?:[0-9]{3})?$", cardNumber)
                        "MasterCard" -> !Pattern.matches("^5[1-5][0-9#*]{14}$", cardNumber)
                        "Amex" -> !Pattern.matches("^3[47][0-9#*]{13}$", cardNumber)
                        "Diners Club" -> !Pattern.matches("^3(?:0[0-5]|[68][0-9#*])[0-9#*]{11}$", cardNumber)
                        "Discover" -> !Pattern.matches("^6(?:011|5[0-9]{2})[0-9#*]{12}$", cardNumber)
                        "JCB" -> !Pattern.matches("^(?:2131|1800|35\\d{3})[0-9#*]{11}$", cardNumber)
                        else -> false
                    }
                    if (mismatch) {
                        root.findViewById<View>(R.id.payment_credit_card_number).requestFocus()
                        validator.setError(cardNumberText, activity!!.getString(R.string.error_credit_card_number_not_match))
                        valid = false
                    } else {
                        validator.setError(cardNumberText, null)
                    }
                }
            }
        }

        if (valid) {
            // Progress is shown before the event is sent, and handleResult hides it again.
            fragment.showProgressDialog(FinishOnCancelListener(fragment), true)
            val source = fragment.fieldConfigs
            // A new SparseArray with the same entries is sent, so later changes to the fragment's
            // map do not alter the event's keys. The RegistrationFieldData objects themselves are
            // shared.
            val data = SparseArray<RegistrationFieldData>(source.size())
            for (i in 0 until source.size()) {
                val key = source.keyAt(i)
                data.put(key, source.get(key))
            }
            fragment.viewModel.setAction(RegistrationEvent.OnRegistrationDataProvided(data))
        }
    }

    override fun onBackToSignIn() {
        // When return_to_payment was set, all launch arguments are carried over to sign-in;
        // otherwise only the four flags below are passed.
        val bundle = if (fragment.viewModel.pending) {
            Bundle(fragment.arguments)
        } else {
            Bundle()
        }
        val keys = listOf(
            "navigate_to_trial_dialog", "skip_registration_confirmation",
            "show_onboarding_text", "show_skip_button"
        )
        // Each of the four flags is written explicitly, as false when absent, so any copied
        // argument is overridden by its boolean value.
        for (key in keys) {
            val arguments = fragment.arguments
            var value = false
            if (arguments != null) {
                value = arguments.getBoolean(key, false)
            }
            bundle.putBoolean(key, value)
        }
        fragment.navigator.openAuthorization(
            fragment.dialogRouter,
            bundle,
            fragment.requestCode
        )
    }
}
