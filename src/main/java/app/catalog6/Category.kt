/*
 * Category is one node of a category tree built from XML attributes: each links to its parent and
 * carries a level, a display name, a slug and a sort order. The nested factory fills a new
 * category from an XmlNode and stamps serviceId with the given timestamp. Equality and hashing
 * work on the same fields, which leaves out order and serviceId.
 */
package app.catalog6

import app.xml.XmlNode
import app.catalog4.DateFormats

class Category(@JvmField var id: String?, @JvmField var name: String) : TimedEntry() {

    @JvmField
    var parent: Category? = null
    @JvmField
    var level: Int = 0
    @JvmField
    var displayName: String = name
    @JvmField
    var slug: String = name
    @JvmField
    var order: Int = 0

    /** The code a deep link names this category or region by: its name. */
    val code: String
        get() = name

    /** The other word a deep link may use for it: its slug. */
    val alias: String
        get() = slug

    /**
     * Parents are compared with equals, so the check recurses up the whole chain. Two categories
     * that differ only in order still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Category
        return id == other.id &&
            name == other.name &&
            parent == other.parent &&
            level == other.level &&
            displayName == other.displayName &&
            slug == other.slug
    }

    /**
     * Mixes the same fields that equals compares, using the multiplier 31, so equal categories
     * hash alike. The parent's hash also recurses up the tree.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = (result * 31 + name.hashCode()) * 31
        result = ((result + (parent?.hashCode() ?: 0)) * 31 + level) * 31
        result = (result + displayName.hashCode()) * 31
        return slug.hashCode() + result
    }

    override fun toString(): String = "Category(id=$id, name=$name)"

    class CategoryFactory {
        fun create(timestamp: Long, attributes: XmlNode): Category {
            val id = DateFormats.optGetValue(attributes, "id", null)
            val name = DateFormats.optGetValue(attributes, "name", null)
            val category = Category(id, name)
            // When the display-name and slug attributes are absent, both fall back to the name
            // just read.
            category.displayName = DateFormats.optGetValue(
                attributes,
                "display-name",
                category.name
            )
            category.slug = DateFormats.optGetValue(
                attributes,
                "slug",
                category.name
            )
            // Order defaults to "0". A non-numeric attribute makes toInt throw
            // NumberFormatException.
            category.order = DateFormats.optGetValue(
                attributes,
                "order",
                "0"
            ).toInt()
            category.serviceId = timestamp
            return category
        }
    }

    companion object {
        @JvmField
        val factory: CategoryFactory = CategoryFactory()
    }
}
