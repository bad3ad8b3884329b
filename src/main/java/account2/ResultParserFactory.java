/*
 * Dagger factory for UpdateCcDataMapper; EntitlementFactory delegates to its InstanceHolder
 * instance, and every get constructs a separate mapper.
 */
package account2;

import app.mapper.UpdateCcDataMapper;

/** Builds a new UpdateCcDataMapper on each get. */
public final class ResultParserFactory implements dagger.internal.Factory<UpdateCcDataMapper> {
    @Override
    public final UpdateCcDataMapper get() {
        return new UpdateCcDataMapper();
    }

    public static final class InstanceHolder {
        public static final ResultParserFactory INSTANCE = new ResultParserFactory();
    }
}
