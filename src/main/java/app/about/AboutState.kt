package app.about

import config.AppConfiguration

/** What the About screen shows. */
sealed class AboutState {
    /** The app's configuration, whose settings link the screen offers. */
    class ConfigurationState(val appConfiguration: AppConfiguration) : AboutState()
}
