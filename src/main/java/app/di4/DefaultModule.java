/*
 * Stateless module passed to the content, Braze, settings and featured-content factories.
 */
package app.di4;

public final class DefaultModule {
}
