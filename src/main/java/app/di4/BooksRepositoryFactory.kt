/*
 * Builds the books repository for the dependency graph as a Dagger Factory. It resolves all five
 * providers first, then reads the books flag from the app configuration. It returns a working
 * DefaultBooksRepository when books are enabled and a NoOpBookRepository when they are not.
 */
package app.di4

import app.books.BooksComponents
import app.books.BooksRepository
import app.books3.DefaultBooksRepository
import app.books3.NoOpBookRepository
import app.books4.PurchaseRemoteDataSource
import app.books4.BookPurchaseDataSource
import app.books4.BooksMyLibraryRemoteDataSource
import dagger.internal.Factory
import javax.inject.Provider

class BooksRepositoryFactory(
    val module: AppModule,
    val booksRemoteDataSourceProvider: Provider<BooksRepository>,
    val booksLocalDataSourceProvider: Provider<BooksComponents>,
    val licenseRemoteDataSourceProvider: Provider<BookPurchaseDataSource>,
    val purchaseRemoteDataSourceProvider: Provider<PurchaseRemoteDataSource>,
    val myLibraryRemoteDataSourceProvider: Provider<BooksMyLibraryRemoteDataSource>
): Factory<Any>{

    override fun get(): Any {
        // Every dependency is resolved, even when books are disabled.
        val booksRemoteDataSource = booksRemoteDataSourceProvider.get()

        val booksLocalDataSource = booksLocalDataSourceProvider.get()

        val licenseRemoteDataSource = licenseRemoteDataSourceProvider.get()

        val purchaseRemoteDataSource = purchaseRemoteDataSourceProvider.get()

        val booksMyLibraryRemoteDataSource = myLibraryRemoteDataSourceProvider.get()
        // The flag is read through AppContainer.peekInstance() on every get(), so the choice
        // follows the configuration at the moment of the call. Each call returns a new repository.
        return if(AppContainer.peekInstance().appConfiguration.booksConfig.isEnabled) {
            // The arguments are passed in the same order in which the providers are declared and
            // resolved above.
            DefaultBooksRepository(
                booksRemoteDataSource,
                booksLocalDataSource,
                licenseRemoteDataSource,
                purchaseRemoteDataSource,
                booksMyLibraryRemoteDataSource
            )
        } else {
            NoOpBookRepository()
        }
    }
}
