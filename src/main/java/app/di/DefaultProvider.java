/*
 * Supplies the BooksRepository that AppComponent2 caches in adsProvider.
 */
package app.di;

import app.books3.NoOpBookRepository;

import java.util.Objects;

public final class DefaultProvider implements dagger.internal.Provider {
    public final MainModule configSupplier;

    public DefaultProvider(MainModule configSupplier) {
        this.configSupplier = configSupplier;
    }

    @Override
    public final Object get() {
        // The module is only checked for null; each get returns a new NoOpBookRepository, and
        // DoubleCheck in AppComponent2 keeps the first one.
        Objects.requireNonNull(configSupplier);
        return new NoOpBookRepository();
    }
}
