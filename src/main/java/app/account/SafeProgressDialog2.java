/*
 * A progress dialog whose dismiss logs any exception from the platform dismiss through Timber
 * instead of letting it propagate.
 */
package app.account;

import android.app.ProgressDialog;
import android.content.Context;
import timber.log.Timber;

public final class SafeProgressDialog2 extends ProgressDialog {
    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public SafeProgressDialog2(Context context) {
        super(context);
    }
}
