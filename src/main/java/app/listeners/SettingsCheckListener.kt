/*
 * Reacts to a checkbox on one of two screens, chosen by kind. Kind 0 enables the sign-up button
 * only while the box is checked. Any other kind stores the auto-translation setting and enables
 * the language controls to match.
 */
package app.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import app.databinding.FragmentAutoTranslateSettingsBinding
import autotranslate2.AutoTranslateSettingsFragment

class SettingsCheckListener(target: Any, which: Int) : CompoundButton.OnCheckedChangeListener {
    // selects which kind of target this listener handles
    val kind: Int
    val target: Any
    init { this.kind = which; this.target = target }
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val view = target as CreateAccountView
                view.signUpButton.isEnabled = isChecked
            }
            else -> {
                val view = target as AutoTranslateSettingsFragment
                // apply() writes to SharedPreferences asynchronously, so the UI updates below do
                // not wait for the disk write. Any code that reads this setting must use the same
                // key.
                view.viewModel.autoTranslationRepository.storage.preferences.edit().putBoolean("auto_translation_in_settings",
                    isChecked).apply()
                val b: FragmentAutoTranslateSettingsBinding = view.binding
                val languageOptions = b.languageOptions
                // The options and the title are switched together, so the whole language section
                // is enabled or disabled as one.
                languageOptions.setEnabled(isChecked)
                val languageTitle = b.languageTitle
                languageTitle.setEnabled(isChecked)
            }
        }
    }
}
