package publications.hub

/**
 * Clears the featured document, featured category and books, then reloads the sections. The Int is
 * ignored.
 */
class ResetStateAction(private val owner: PublicationsHubViewModel2) : (Int) -> Unit {
    override fun invoke(value: Int) {
        with(owner) {
            featuredDocument = null
            featuredCategory = null
            booksRepository.clear()
            loadSections()
        }
    }
}
