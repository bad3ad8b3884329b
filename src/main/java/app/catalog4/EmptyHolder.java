/*
 * Declares a final class with no fields or methods.
 */
package app.catalog4;

public final class EmptyHolder {
}
