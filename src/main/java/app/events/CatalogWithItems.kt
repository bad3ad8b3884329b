/*
 * Event pairing a catalog manager with a list of publications, both exposed as read-only
 * properties.
 */
package app.events

import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Publication

class CatalogWithItems(val catalog: CatalogManager, val items: List<Publication>)
