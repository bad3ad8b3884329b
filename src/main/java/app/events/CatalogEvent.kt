/*
 * Event type whose constructor takes a catalog manager as its only argument.
 */
package app.events

import com.evsanor.pressreader.android.core.catalog.CatalogManager

class CatalogEvent(catalog: CatalogManager)
