package app.billing3;

import javax.inject.Provider;

import app.network.RequestHelper;

/** Builds a new PurchaseRequester (the Google Play purchases sender) over the request helper; kind 0 is the only binding. */
public final class PurchaseRequestHolderFactory implements dagger.internal.Factory<PurchaseRequester> {
    public final Provider<RequestHelper> requestHelper;
    public final int kind;

    public PurchaseRequestHolderFactory(Provider requestHelper, int kind) {
        this.requestHelper = requestHelper;
        this.kind = kind;
    }

    @Override
    public final PurchaseRequester get() {
        return new PurchaseRequester(requestHelper.get());
    }

    /** A provider of a new PurchaseRequester over the request helper on each get (ServiceFactory's kind 0). */
    public static ServiceFactory create(Provider requestHelper) {
        return ServiceFactory.create(requestHelper);
    }
}
