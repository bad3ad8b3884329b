package db

import com.evsanor.zubeteandroid.R

/** Styleables of the app's settings rows. */
object AppModule {
    /** SettingsSwitchView: 0 hides the divider, 1 is the label text. */
    @JvmField
    val baseSettingsViewStyleable: IntArray = R.styleable.SettingsSwitchView
}
