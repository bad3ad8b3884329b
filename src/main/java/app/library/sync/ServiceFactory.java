package app.library.sync;

import app.consumers.MyLibraryCatalog;

import books.BooksRepository;

/**
 * Both dependencies are fetched on each get(), so every call builds a fresh MyLibrarySyncManager.
 */
public final class ServiceFactory implements sp.d_2 {
  public final er.a_2<BooksRepository> sourceProvider;
  public final er.a_2<MyLibraryCatalog> repositoryProvider;

  public ServiceFactory(er.a_2<BooksRepository> sourceProvider, er.a_2<MyLibraryCatalog> repositoryProvider) {
    this.sourceProvider = sourceProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public final Object get() {
    // Source is passed before repository, matching the MyLibrarySyncManager argument order.
    return new MyLibrarySyncManager(sourceProvider.get(), repositoryProvider.get());
  }
}
