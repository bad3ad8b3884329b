package app.purchase;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A purchase in progress on a screen: the wait dialog shown with its message while the purchase
 * request runs.
 */
public final class PurchaseHolder {

    public final Context context;
    public final CharSequence message;
    public ProgressDialog dialog;

    public PurchaseHolder(Context context, CharSequence message) {
        this.context = context;
        this.message = message;
    }
}
