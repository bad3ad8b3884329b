package com.evsanor.pressreader.android.core.catalog

/** Loads the catalog's custom categories; posts CategoriesLoaded on the event bus. */
class CategoryLoader(@JvmField val manager: CatalogManager) {

    /** The service whose catalog is loaded. */
    val service get() = manager.service

    /** One custom category as the catalog lists it. */
    class Entry

    /** A category id and its value; the night-edition storage keeps the non-empty ones. */
    data class CategoryEntry(@JvmField val id: String, @JvmField val value: String)

    class CategoriesLoaded(@JvmField val categories: List<CategoryEntry>)

    /** Posted with the catalog and its recently read items. */
    class RecentlyReadEvent(@JvmField val catalog: CatalogManager, @JvmField val items: List<*>)
}
