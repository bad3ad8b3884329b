/*
 * Callback that receives a breadcrumb message as a non-null string.
 */
package app.breadcrumbs;

import androidx.annotation.NonNull;

public interface BreadcrumbCallback {
  void onBreadcrumb(@NonNull String breadcrumb);
}
