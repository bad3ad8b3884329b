/*
 * Registry that takes no callbacks: register only logs a debug message and drops the callback it
 * was given.
 */
package app.breadcrumbs;

import logging.Logger;

public final class ErrorBreadcrumbRegistry implements BreadcrumbRegistry {

  @Override
  public final void register(BreadcrumbCallback callback) {
    Logger.debug("Could not register handler for breadcrumbs events.");
  }
}
