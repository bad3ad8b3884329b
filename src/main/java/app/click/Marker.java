/*
 * Empty final class with no fields or methods.
 */
package app.click;

public final class Marker {
}
