/*
 * A dagger Provider built from six raw javax.inject providers, which are stored once at
 * construction and read only inside get(). No view model is cached here, so any sharing of
 * dependencies between the view models it returns comes from the providers passed in.
 */
package app.mylibrary;

import app.books.flow.BookOpener;
import app.consumers.MyLibraryCatalog;
import app.library.sync.BooksRepositoryHolder;
import app.library.sync.MyLibrarySyncManager;
import app.library.sync.UpdateSponsoredBooksUseCase;
import books.BooksRepository;

/**
 * Builds a new MyLibraryViewModel on each get(), its dependencies fetched from their providers in
 * the order of the view model's constructor.
 */
public final class MyLibraryViewModelFactory implements dagger.internal.Provider<MyLibraryViewModel> {
    /**
     * Each field feeds one constructor parameter by its position in get(), and the six stay in the
     * order of MyLibraryViewModel's parameters; for example, deleteItemsProvider supplies the
     * third one, a BooksRepositoryHolder.
     */
    public final javax.inject.Provider openBookHelperProvider;
    public final javax.inject.Provider booksRepositoryProvider;
    public final javax.inject.Provider deleteItemsProvider;
    public final javax.inject.Provider updateSponsoredBooksProvider;
    public final javax.inject.Provider syncManagerProvider;
    public final javax.inject.Provider catalogProvider;

    public MyLibraryViewModelFactory(javax.inject.Provider openBookHelperProvider, javax.inject.Provider booksRepositoryProvider,
                                     javax.inject.Provider deleteItemsProvider, javax.inject.Provider updateSponsoredBooksProvider,
                                     javax.inject.Provider syncManagerProvider, javax.inject.Provider catalogProvider) {
        this.openBookHelperProvider = openBookHelperProvider;
        this.booksRepositoryProvider = booksRepositoryProvider;
        this.deleteItemsProvider = deleteItemsProvider;
        this.updateSponsoredBooksProvider = updateSponsoredBooksProvider;
        this.syncManagerProvider = syncManagerProvider;
        this.catalogProvider = catalogProvider;
    }

    @Override
    public MyLibraryViewModel get() {
        // The providers are raw, so a provider of the wrong type is caught only here, as a
        // ClassCastException when get() runs.
        return new MyLibraryViewModel((BookOpener) openBookHelperProvider.get(), (BooksRepository) booksRepositoryProvider.get(),
                (BooksRepositoryHolder) deleteItemsProvider.get(), (UpdateSponsoredBooksUseCase) updateSponsoredBooksProvider.get(),
                (MyLibrarySyncManager) syncManagerProvider.get(), (MyLibraryCatalog) catalogProvider.get());
    }
}
