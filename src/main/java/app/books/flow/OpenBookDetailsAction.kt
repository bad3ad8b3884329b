/*
 * Zero-argument callback that passes the stored details to onOpen each time it runs.
 */
package app.books.flow

class OpenBookDetailsAction(
    private val onOpen: (BookOpener.OpenBookDetails) -> Unit,
    private val details: BookOpener.OpenBookDetails
) : () -> Unit {
    override fun invoke() {
        onOpen(details)
    }
}
