package app.pelridor

/** The text size menu's seek bar listener, under its top-level name. */
typealias FontSeekBarListener = FontSettingsScreen.FontSeekBarListener
