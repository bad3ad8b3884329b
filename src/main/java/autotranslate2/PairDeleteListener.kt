/*
 * Runs when the delete dialog's positive button is pressed. It logs a completed settings flow with
 * both language names, removes the pair from storage, and removes its row from the container. It
 * then dismisses the dialog.
 */
package autotranslate2

import analytics.AnalyticsTracker
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import app.autotranslate.AutoTranslationLanguagePair

class PairDeleteListener(
    private val fragment: AutoTranslateSettingsFragment,
    private val toLanguage: String?,
    private val fromLanguage: String?,
    private val autoTranslationLanguagePair: AutoTranslationLanguagePair,
    private val container: ViewGroup,
    private val pairView: View
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The !! operators throw if either display name is null, before storage or views change.
        fragment.viewModel.analyticsService.onFlowComplete(
            toLanguage!!,
            fromLanguage!!,
            AnalyticsTracker.FlowType.SETTINGS
        )
        fragment.viewModel.autoTranslationRepository.storage.removeLanguagePair(autoTranslationLanguagePair)
        // Removing the view keeps the screen in step with storage without rebuilding the other
        // rows.
        container.removeView(pairView)
        dialog.dismiss()
    }
}
