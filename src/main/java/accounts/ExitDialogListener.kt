package accounts

import android.content.DialogInterface
import app.viewer.BaseFragment2
import app.config.UserSettings
import app.di4.AppContainer
import androidx.appcompat.app.AppCompatDelegate
import app.dialog.GiftedIssueCampaignFragment
import app.settings.allviewmodel.SettingsFragment

/**
 * caseIndex picks which fragment owns the dialog; the owner cast throws ClassCastException if
 * caseIndex and owner type disagree.
 */
class ExitDialogListener(
	private val owner: BaseFragment2,
	private val caseIndex: Int
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (caseIndex) {
			0 -> {
				val acc = owner as AccountsFragment
				// Skips dismissing once the fragment is finishing.
				if (acc.isFinishing) return
				dialog.dismiss()
			}
			1 -> {

				val camp = (owner as GiftedIssueCampaignFragment)

				dialog.cancel()
				camp.finish()

			}
			else -> {
				val fr = owner as SettingsFragment

				// The clicked index is stored directly as the theme mode, so dialog item order
				// must match the theme mode values.
				val userSettings = AppContainer.peekInstance().userPreferences
				userSettings.setThemeMode(which)
				fr.binding.general.itemTheme.setDescription(
					userSettings.themeModeTitle()
				)
				dialog.dismiss()
				// 1 for light, 2 for dark, -1 for any other mode
				val theme = when (userSettings.themeMode()) {
					UserSettings.ThemeMode.LIGHT.ordinal -> 1
					UserSettings.ThemeMode.DARK.ordinal -> 2
					else -> -1
				}
				// Reads the mode back from settings rather than using which, so the app gets
				// what was actually stored as the app-wide night mode.
				AppCompatDelegate.setDefaultNightMode(theme)
			}
		}
	}
}
