/*
 * The possible outcomes of a book request: nothing, dismissal, restricted access, or a purchase
 * that carries its product.
 */
package app.books2

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookAccessStatus
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

sealed class BookAction {

    object Empty : BookAction()

    object Dismissed : BookAction()

    class Restricted(bookAccessStatus: BookAccessStatus) : BookAction()

    class Purchase(val product: BookPurchaseProduct) : BookAction()
}
