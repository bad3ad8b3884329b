package account2;

import sp.d_2;

public final class DataFactory implements d_2 {
    public static final class Holder {
        public static final DataFactory INSTANCE = new DataFactory();
    }

    /**
     * Returns a new DataParser on every call.
     */
    @Override
    public Object get() {
        return new DataParser();
    }
}
