package account2;

import sp.d_2;

public final class HelperFactory implements d_2 {
    public static final class Holder {
        public static final HelperFactory INSTANCE = new HelperFactory();
    }

    /**
     * Returns a new RegistrationConfigParser on every call.
     */
    @Override
    public Object get() {
        return new RegistrationConfigParser();
    }
}
