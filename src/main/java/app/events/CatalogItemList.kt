/*
 * Event type built from a catalog manager and a list of publications.
 */
package app.events

import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Publication

class CatalogItemList(catalog: CatalogManager, val items: List<Publication>)
