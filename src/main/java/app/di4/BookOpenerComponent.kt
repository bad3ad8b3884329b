package app.di4

import app.books.flow.BookOpener

/** A component that hands out the helper that opens books. */
interface BookOpenerComponent {
    fun bookOpener(): BookOpener
}
