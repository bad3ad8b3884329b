package app.comments;

import app.logging.Logger;

import iq.Consumer;

public final class ErrorLogConsumer implements Consumer {

    public static final ErrorLogConsumer ERROR_LOGGER = new ErrorLogConsumer(0);
    public static final ErrorLogConsumer ERROR_LOGGER_ALT = new ErrorLogConsumer(1);

    public final int mode;

    public ErrorLogConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            default:
                Logger.log((Throwable) o);
                break;
        }
    }
}
