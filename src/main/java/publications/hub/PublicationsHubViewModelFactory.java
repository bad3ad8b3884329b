/*
 * Provider with no dependencies that returns a new PublicationsHubViewModel on every get().
 */
package publications.hub;

import inject.Provider;
public final class PublicationsHubViewModelFactory implements Provider {
    @Override // factory.Provider
    public final Object get() {
        return new PublicationsHubViewModel();
    }

    public static final class InstanceHolder {
        /**
         * One shared factory, created when InstanceHolder is first used.
         */
        public static final PublicationsHubViewModelFactory INSTANCE = new PublicationsHubViewModelFactory();
    }
}
