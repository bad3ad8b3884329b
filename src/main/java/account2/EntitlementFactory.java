package account2;

import app.mapper.UpdateCcDataMapper;

/** Dagger's factory of the card-update result mapper under the billing component's name; ResultParserFactory builds it. */
public final class EntitlementFactory implements dagger.internal.Factory<UpdateCcDataMapper> {
    @Override
    public UpdateCcDataMapper get() {
        return ResultParserFactory.InstanceHolder.INSTANCE.get();
    }

    public static final class InstanceHolder {
        public static final EntitlementFactory INSTANCE = new EntitlementFactory();
    }
}
