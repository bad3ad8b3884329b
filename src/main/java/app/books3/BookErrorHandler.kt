/*
 * Records a failure in the repository's paged result, using the error message or an empty string.
 */
package app.books3

class BookErrorHandler(
    private val repository: DefaultBooksRepository
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val message = e.message ?: ""
        repository.pagedResult = repository.pagedResult.toError(message, false)
    }
}
