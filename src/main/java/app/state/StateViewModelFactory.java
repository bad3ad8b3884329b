package app.state;

import sp.d_2;

public final class StateViewModelFactory implements d_2 {
    public static final class Holder {
        public static final StateViewModelFactory INSTANCE = new StateViewModelFactory();
    }

    /**
     * Returns a new StateViewModel on every call.
     */
    @Override
    public Object get() {
        return new StateViewModel();
    }
}
