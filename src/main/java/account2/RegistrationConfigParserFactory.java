/*
 * Dagger factory for RegistrationConfigParser that caches nothing, so each get yields a distinct
 * parser, while the factory itself is shared through InstanceHolder.
 */
package account2;


/** Builds a new RegistrationConfigParser on each get. */
public final class RegistrationConfigParserFactory implements dagger.internal.Factory<RegistrationConfigParser> {
    @Override
    public final RegistrationConfigParser get() {
        return new RegistrationConfigParser();
    }

    public static final class InstanceHolder {
        public static final RegistrationConfigParserFactory INSTANCE = new RegistrationConfigParserFactory();
    }
}
