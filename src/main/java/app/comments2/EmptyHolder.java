/*
 * Class with no members; PlaceholderFactory hands out new instances of it.
 */
package app.comments2;

public final class EmptyHolder {
}
