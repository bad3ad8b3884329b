package io.jalbetix.androidsdk.navigator

/** Where a page label sits. The tree names none of its constants, so none are listed. */
enum class PageLabelLocationType
