package app.billing3;

import javax.inject.Provider;

/** Dagger's factory of PurchaseRequester under the billing component's name; PurchaseRequestHolderFactory builds it. */
public final class PurchaseRequesterFactory implements dagger.internal.Factory<PurchaseRequester> {
    public final PurchaseRequestHolderFactory delegate;

    public PurchaseRequesterFactory(Provider requestHelper, int kind) {
        delegate = new PurchaseRequestHolderFactory(requestHelper, kind);
    }

    @Override
    public PurchaseRequester get() {
        return delegate.get();
    }
}
