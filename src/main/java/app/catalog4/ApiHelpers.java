/*
 * An empty final class that declares no fields or methods.
 */
package app.catalog4;

public final class ApiHelpers {
}
