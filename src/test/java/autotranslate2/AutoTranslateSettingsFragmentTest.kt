/*
 * Checks the auto-translate settings screen against its repository's storage. A stored language
 * pair becomes a row, and the prompt checkbox writes can_offer_auto_translation. Deleting a row
 * and confirming the dialog removes both the row and the stored pair.
 */
package autotranslate2

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.autotranslate.AutoTranslationLanguagePair
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AutoTranslateSettingsFragmentTest {

    @Test
    fun showsStoredPairsTogglesThePromptAndDeletesAPair() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so the AppCompat views inflate with it.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = AutoTranslateSettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val repository = fragment.viewModel.autoTranslationRepository
        repository.storage.addLanguagePair(AutoTranslationLanguagePair("fr", "en"))
        // The rows are built from the stored pairs when the screen is set up: open it again.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val binding = fragment.binding

        binding.autoTranslatePromptCheckBox.isChecked = false
        // The read's default is true, so false here proves that unchecking wrote the value at
        // once.
        assertFalse(repository.storage.preferences.getBoolean("can_offer_auto_translation", true))

        assertEquals(1, binding.optionsContainer.childCount)
        (binding.optionsContainer.getChildAt(0) as AutoTranslationPairSettingsView).deleteButton.performClick()
        // The delete button shows a confirmation dialog, taken here as the latest dialog shown.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(0, binding.optionsContainer.childCount)
        // The stored list is checked as well as the view, so the pair is gone from storage too.
        assertEquals(emptyList<AutoTranslationLanguagePair>(), repository.storage.autoTranslationLanguagePair)
    }
}
