/*
 * Holds the repository and analytics tracker that the settings fragment and its listeners reach
 * through viewModel.
 */
package autotranslate2

import analytics.CompositeAnalyticsTracker
import androidx.lifecycle.ViewModel
import app.autotranslate.AutoTranslationRepository

class AutoTranslateSettingsViewModel(
    val autoTranslationRepository: AutoTranslationRepository,
    val analyticsService: CompositeAnalyticsTracker
) : ViewModel() {
}
