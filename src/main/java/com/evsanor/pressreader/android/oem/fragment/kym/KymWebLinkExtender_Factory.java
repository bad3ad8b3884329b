/*
 * Builds KymWebLinkExtender instances from three providers of its dependencies. get() pulls a
 * fresh Context, KymClient and ServiceManager from the providers on each call and passes them to
 * newInstance, which calls the constructor.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Factory;

import app.kym.KymClient;

import javax.inject.Provider;

public final class KymWebLinkExtender_Factory implements Factory {
    /**
     * Despite its name, this field holds the KymClient provider, which is the second constructor
     * argument.
     */
    private final Provider<KymClient> appTokenProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    /**
     * The argument order is Context, KymClient, ServiceManager, and get() keeps the same order
     * when it calls newInstance.
     */
    public KymWebLinkExtender_Factory(Provider<Context> provider, Provider<KymClient> provider2, Provider<ServiceManager> provider3) {
        this.contextProvider = provider;
        this.appTokenProvider = provider2;
        this.serviceManagerProvider = provider3;
    }

    @Override
    public KymWebLinkExtender get() {
        return newInstance(this.contextProvider.get(), this.appTokenProvider.get(), this.serviceManagerProvider.get());
    }

    public static KymWebLinkExtender_Factory create(Provider<Context> provider, Provider<KymClient> provider2, Provider<ServiceManager> provider3) {
        return new KymWebLinkExtender_Factory(provider, provider2, provider3);
    }

    /**
     * Calls the constructor directly, without going through any provider.
     */
    public static KymWebLinkExtender newInstance(Context context, KymClient appToken, ServiceManager serviceManager) {
        return new KymWebLinkExtender(context, appToken, serviceManager);
    }
}
