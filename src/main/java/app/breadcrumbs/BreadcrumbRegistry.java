package app.breadcrumbs;

/**
 * Where breadcrumb callbacks are registered.
 */
public interface BreadcrumbRegistry {
  void register(BreadcrumbCallback callback);
}
