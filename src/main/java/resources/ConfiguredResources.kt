package resources

import androidx.lifecycle.ViewModel
import app.account.ContextResources
import config.AppConfiguration

/** The search screen's view model: the app's resources read under the edition's configuration. */
class ConfiguredResources(
    @JvmField val resources: ContextResources,
    @JvmField val appConfiguration: AppConfiguration
) : ViewModel()
