/*
 * Empty final class with no members, fields or methods at all.
 */
package app.billing2;

public final class AppModule {}
