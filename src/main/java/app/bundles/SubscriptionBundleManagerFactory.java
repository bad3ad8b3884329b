package app.bundles;

import javax.inject.Provider;

/** Dagger's factory of SubscriptionBundleManager: a new one on each get, over the context and the catalog repository. */
public final class SubscriptionBundleManagerFactory implements dagger.internal.Factory<SubscriptionBundleManager> {
    public final DependencyProvider delegate;

    public SubscriptionBundleManagerFactory(Provider context, Provider repository) {
        delegate = new DependencyProvider(context, repository);
    }

    @Override
    public SubscriptionBundleManager get() {
        return (SubscriptionBundleManager) delegate.get();
    }
}
