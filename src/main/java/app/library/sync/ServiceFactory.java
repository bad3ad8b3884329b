/*
 * A Dagger provider that builds a new MyLibrarySyncManager on each get(), using the current values
 * of a books repository provider and a library catalog provider. This factory keeps no instance
 * itself.
 */
package app.library.sync;

import app.consumers.MyLibraryCatalog;

import books.BooksRepository;

public final class ServiceFactory implements dagger.internal.Provider {
  public final javax.inject.Provider<BooksRepository> sourceProvider;
  public final javax.inject.Provider<MyLibraryCatalog> repositoryProvider;

  public ServiceFactory(javax.inject.Provider<BooksRepository> sourceProvider, javax.inject.Provider<MyLibraryCatalog> repositoryProvider) {
    this.sourceProvider = sourceProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public final Object get() {
    return new MyLibrarySyncManager(sourceProvider.get(), repositoryProvider.get());
  }
}
