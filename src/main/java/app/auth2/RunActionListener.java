package app.auth2;

import android.content.DialogInterface;

import functions.CheckedAction;
import logging.Logger;

/**
 * Runs a checked action from a dialog button; any exception is logged under the Authorization tag
 * and not rethrown.
 */
public final class RunActionListener implements DialogInterface.OnClickListener {
    public RunActionListener(CheckedAction action) {
        this.action = action;
    }

    public final CheckedAction action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        try {
            action.run();
        } catch (Exception e) {
            Logger.Channel channel = Logger.channel;
            channel.tag("Authorization");
            channel.debug(e);
        }
    }
}
