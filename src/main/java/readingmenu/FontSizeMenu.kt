package readingmenu

/** The reading menu's text size item. */
typealias FontSizeMenu = app.pelridor.FontSettingsScreen
