/*
 * Builds, on each get, a new object from one upstream provider: kind 0 turns a RequestHelper into
 * a PurchaseRequester, and any other kind turns a Context into a DeviceManagementViewModel.
 * Nothing is cached, so each call builds a new instance.
 */
package app.billing3;

import javax.inject.Provider;

import android.content.Context;

import app.network.RequestHelper;

import devicemanagement.DeviceManagementViewModel;

public final class ServiceFactory implements dagger.internal.Provider {
    public final int kind;

    public ServiceFactory(Provider source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    public final Provider source;

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                RequestHelper requestHelper = (RequestHelper) this.source.get();
                PurchaseRequester requester = new PurchaseRequester(requestHelper);
                return requester;
            }
            // AppComponentImpl builds kind 1 over its ContextProvider and registers it under
            // DeviceManagementViewModel.class, so each request for that view model builds a new
            // one.
            default: {
                Context context = (Context) this.source.get();
                DeviceManagementViewModel viewModel = new DeviceManagementViewModel(context);
                return viewModel;
            }
        }
    }

    /** Kind 0: a new PurchaseRequester over the request helper on each get. */
    public static ServiceFactory create(Provider source) {
        return new ServiceFactory(source, 0);
    }
}
