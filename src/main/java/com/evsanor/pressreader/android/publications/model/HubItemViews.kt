package com.evsanor.pressreader.android.publications.model

/** Each publication as a row of its own. */
fun List<HubItem.Newspaper>.toHubItemViewPublications(): List<HubItemView<*>> =
    map { HubItemView.Publication(it) }
