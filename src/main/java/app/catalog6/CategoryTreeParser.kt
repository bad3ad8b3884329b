/*
 * CategoryTreeParser walks an XML category tree depth-first and keeps one Category for each name
 * attribute in the caller's map. Categories already in the map are updated in place. Missing ones
 * are created through Category.factory with the service's serviceId. Each one's parent is set to
 * the category of the enclosing node.
 */
package app.catalog6

import app.xml.XmlNode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import app.catalog4.DateFormats

class CategoryTreeParser(@JvmField val catalog: CatalogManager) {
    @JvmField
    var service: Service? = catalog.service

    fun parseCategories(
        categoryMap: HashMap<String?, Category?>,
        root: XmlNode,
        parent: Category?
    ) {
        for (child in root.children) {
            val name = child.getAttribute("name")
            val category: Category?
            if (categoryMap.containsKey(name)) {
                category = categoryMap[name]
                category!!.name = DateFormats.optGetValue(child, "name", null)
                category.displayName = DateFormats.optGetValue(child, "display-name", category.name)
                category.slug = DateFormats.optGetValue(child, "slug", category.name)
                category.id = DateFormats.optGetValue(child, "id", category.id)
                category.order = DateFormats.optGetValue(child, "order", "0").toInt()
                category.parent = parent
            } else {
                // Needs service to be non-null here; otherwise the !! throws.
                category = Category.factory.create(
                    service!!.serviceId,
                    child
                )
                category.parent = parent
                categoryMap[name] = category
            }
            // Recursion goes as deep as the XML nesting. A name that repeats anywhere in the tree
            // ends up as a single category whose parent is the one seen last.
            this.parseCategories(categoryMap, child, category)
        }
    }
}
