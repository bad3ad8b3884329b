/*
 * Dialog button handler that runs an RxJava Action, catching any Throwable it throws and logging
 * it at debug level under an authorization tag.
 */
package app.auth2;

import android.content.DialogInterface;

import io.reactivex.rxjava3.functions.Action;
import logging.Logger;

public final class RunActionListener implements DialogInterface.OnClickListener {
    public RunActionListener(Action action) {
        this.action = action;
    }

    public final Action action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Action.run is declared to throw Throwable, hence the broad catch; the dialog itself is
        // left untouched here.
        try {
            action.run();
        } catch (Throwable e) {
            Logger.Channel channel = Logger.channel;
            channel.tag("Authorization");
            channel.debug(e);
        }
    }
}
