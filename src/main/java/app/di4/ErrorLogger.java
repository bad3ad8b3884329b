package app.di4;

/**
 * Consumer of throwables: kind 0 logs them, any other kind ignores them.
 */
public final class ErrorLogger implements iq.e_2 {
    public static final ErrorLogger RX_ERROR_LOGGER;
    public static final ErrorLogger NOOP_HANDLER;
    public final int kind;
 
    static {
        // Created once at class load and shared, so callers never need new instances for these two
        // behaviours.
        RX_ERROR_LOGGER = new ErrorLogger(0);
        NOOP_HANDLER = new ErrorLogger(1);
    }

    public ErrorLogger(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void accept(Object throwable) {
        switch(this.kind) {
            case 0: {
                rw.a_2.b(((Throwable)throwable), "RX Exception");
                return;
            }
            default: {
                return;
            }
        }
    }
}
