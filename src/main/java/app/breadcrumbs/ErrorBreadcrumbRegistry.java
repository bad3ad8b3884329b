package app.breadcrumbs;

import app.storage.f1_2;

/**
 * Registration always fails here: the callback is dropped and only a message is logged.
 */
public final class ErrorBreadcrumbRegistry implements BreadcrumbRegistry {

  @Override
  public final void register(BreadcrumbCallback callback) {
    f1_2.c.c("Could not register handler for breadcrumbs events.");
  }
}
