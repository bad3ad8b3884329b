package account2;

import sp.d_2;

public final class ListFactory implements d_2 {
    public static final class Holder {
        public static final ListFactory INSTANCE = new ListFactory();
    }

    /**
     * Returns a new AccountInfoParser on every call.
     */
    @Override
    public Object get() {
        return new AccountInfoParser();
    }
}
