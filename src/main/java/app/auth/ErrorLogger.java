/*
 * Shared consumer that casts its argument to Throwable and logs it under the DeepLink tag; any
 * other argument type throws ClassCastException.
 */
package app.auth;

import functions.Consumer3;

import logging.Logger;

public final class ErrorLogger implements Consumer3 {
    public static final ErrorLogger instance = new ErrorLogger();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Logger.Tree logger = Logger.tree;
        logger.tag("DeepLink");
        logger.log(th);
    }
}
