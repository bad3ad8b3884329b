package app.catalog

/**
 * Identity is the id alone; name, description and image are ignored by equality.
 */
class Interest(val id: Int, val name: String, val description: String?, val imageId: String?) {

    /**
     * Kept consistent with equals, which compares only id.
     */
    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "Interest(id=$id, name=$name, description=$description, imageId=$imageId)"
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Interest) return false
        return id == other.id
    }

    /** The id of the interest's image, or null when it has none. */
    val image: String? get() = imageId
}
