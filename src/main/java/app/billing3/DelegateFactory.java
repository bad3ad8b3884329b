/*
 * Builds one of two objects from a single upstream provider, chosen by the kind fixed at
 * construction: kind 0 wraps the source's RequestHelper in a PurchaseRequestHolder, and any other
 * kind wraps its BooksRepository in a LibrarySync. Each get asks the source again and returns a
 * new object, and create always picks kind 0.
 */
package app.billing3;

import javax.inject.Provider;

import app.books.BooksRepository;
import app.library.sync.LibrarySync;
import app.network.RequestHelper;

public final class DelegateFactory implements dagger.internal.Provider {
    public final int kind;

    public DelegateFactory(Provider source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    public final Provider source;

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                RequestHelper requestHelper = (RequestHelper) this.source.get();
                PurchaseRequestHolder holder = new PurchaseRequestHolder(requestHelper);
                return holder;
            }
            // Every kind other than 0 lands here, so the source must yield a BooksRepository or
            // the cast throws ClassCastException.
            default: {
                BooksRepository booksRepository = (BooksRepository) this.source.get();
                LibrarySync librarySync = new LibrarySync(booksRepository);
                return librarySync;
            }
        }
    }

    public static DelegateFactory create(Provider source) {
        return new DelegateFactory(source, 0);
    }
}
