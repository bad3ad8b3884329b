package account2;

import sp.d_2;

public final class ResultFactory implements d_2 {
    public static final class Holder {
        public static final ResultFactory INSTANCE = new ResultFactory();
    }

    /**
     * Returns a new ResultParser on every call.
     */
    @Override
    public Object get() {
        return new ResultParser();
    }
}
