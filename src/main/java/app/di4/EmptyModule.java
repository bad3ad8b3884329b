/*
 * Has no members; its instances serve only as constructor arguments, as for ModuleFactory and
 * FeaturedSearchFactory.
 */
package app.di4;

public final class EmptyModule {
}
