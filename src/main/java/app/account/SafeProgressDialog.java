/*
 * Progress dialog whose dismiss never throws: any Exception from the platform dismiss is logged at
 * debug level and swallowed.
 */
package app.account;

import android.app.ProgressDialog;
import android.view.ContextThemeWrapper;

import logging.Logger;

public final class SafeProgressDialog extends ProgressDialog {
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.instance.d(e);
        }
    }

    public SafeProgressDialog(ContextThemeWrapper contextThemeWrapper) {
        super(contextThemeWrapper);
    }
}
