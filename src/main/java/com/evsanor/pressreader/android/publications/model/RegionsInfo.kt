/*
 * Holds a title over an ordered list of Region entries.
 */
package com.evsanor.pressreader.android.publications.model

data class RegionsInfo(
    val title: String,
    val regions: List<Region>
)
