/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package app.books3;

public interface CollectionsHost {
}
