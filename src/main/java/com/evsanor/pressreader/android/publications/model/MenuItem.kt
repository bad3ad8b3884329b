package com.evsanor.pressreader.android.publications.model

/**
 * An entry of the configured navigation bar (raw app_menu): what it opens, an optional title
 * resource name, icon alias and link, and whether it sits in the "more" list.
 */
data class MenuItem(
    val type: MenuItemType?,
    val title: String?,
    val icon: String?,
    val url: String?,
    val isFolded: Boolean
)
