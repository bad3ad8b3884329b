/*
 * Injects the AdViewFactory into a KyMWebViewerLayout's advertisementFramework field, using either
 * a provider held by an injector instance or a caller-supplied value.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import app.ads.AdViewFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KyMWebViewerLayout_MembersInjector implements MembersInjector<KyMWebViewerLayout> {
    private final Provider<AdViewFactory> advertisementFrameworkProvider;

    public KyMWebViewerLayout_MembersInjector(Provider<AdViewFactory> provider) {
        this.advertisementFrameworkProvider = provider;
    }

    public static MembersInjector<KyMWebViewerLayout> create(Provider<AdViewFactory> provider) {
        return new KyMWebViewerLayout_MembersInjector(provider);
    }

    /**
     * Asks the provider for a fresh value on every call and writes it through the static helper,
     * so both ways of injecting set the field the same way.
     */
    public void injectMembers(KyMWebViewerLayout kyMWebViewerLayout) {
        injectAdvertisementFramework(kyMWebViewerLayout, this.advertisementFrameworkProvider.get());
    }

    /**
     * Assigns the field directly, so the layout can be given an AdViewFactory that is already
     * built, with no provider.
     */
    public static void injectAdvertisementFramework(KyMWebViewerLayout kyMWebViewerLayout, AdViewFactory adViewFactory) {
        kyMWebViewerLayout.advertisementFramework = adViewFactory;
    }
}
