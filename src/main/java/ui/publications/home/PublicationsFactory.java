/*
 * A Dagger factory whose providers are asked for their values only when get() runs, not when the
 * factory is made. Each get() therefore pulls current values and returns a new view model rather
 * than a shared one.
 */
package ui.publications.home;

import javax.inject.Provider;

import app.account.ContextResources;
import app.featured.FeaturedContentRepository;

/** Builds a new PublicationsViewModel over the resources and the featured content on each get. */
public final class PublicationsFactory implements dagger.internal.Factory<PublicationsViewModel> {
    public final Provider<ContextResources> resources;
    public final Provider<FeaturedContentRepository> featuredContent;

    /**
     * The providers are only stored here; nothing is built or requested until get().
     */
    public PublicationsFactory(Provider resources, Provider featuredContent) {
        this.resources = resources;
        this.featuredContent = featuredContent;
    }

    @Override
    public final PublicationsViewModel get() {
        return new PublicationsViewModel(resources.get(), featuredContent.get());
    }
}
