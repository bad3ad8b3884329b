package com.evsanor.pressreader.android.core.catalog

import app.catalog6.Category
import app.catalog6.CategoryTreeParser
import app.catalog6.NewspaperGroup
import app.xml.XmlNode
import java.util.LinkedList

/**
 * Reads the catalog's titles view (get-titles-view) into its custom categories: the category
 * nodes become categories under parent, kept by name in categoryMap (ones already held are
 * updated in place), and each one's order is kept by id in idMap. Returns the categories directly
 * under parent, in their order.
 */
class CategoryCollector(
    val categoryMap: HashMap<String, Category?>,
    val groupMap: HashMap<String, NewspaperGroup?>,
    val loader: CategoryLoader,
    val entries: LinkedList<CategoryLoader.Entry>,
    val parent: Category,
    val idMap: HashMap<String, Int?>
) : (Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(root: Any?): Any {
        CategoryTreeParser(loader.manager).parseCategories(categoryMap as HashMap<String?, Category?>, root as XmlNode, parent)
        val categories = categoryMap.values.filterNotNull().filter { it.parent == parent }.sortedBy { it.order }
        for (category in categories) {
            category.id?.let { idMap[it] = category.order }
        }
        return categories
    }
}
