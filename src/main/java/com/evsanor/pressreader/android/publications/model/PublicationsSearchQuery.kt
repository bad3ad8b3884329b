/*
 * Holds a publications search: the query text and a catalog sorting choice.
 */
package com.evsanor.pressreader.android.publications.model

import catalog.PublicationCatalogApi

data class PublicationsSearchQuery(val text: String, val sorting: PublicationCatalogApi.Sorting)
