/*
 * Empty marker class with no fields or methods, carrying no data.
 */
package app.events;

public final class PlaceholderFour {
}
