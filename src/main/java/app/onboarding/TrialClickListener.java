/*
 * Dialog click handler driven by type. Type 0 treats the target as a TrialManager, clears its
 * disposables and dismisses the dialog; any other type treats it as an Activity and opens that
 * app's details page in system settings.
 */
package app.onboarding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class TrialClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public TrialClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            // The target is cast according to type, so a mismatched pair throws ClassCastException
            // on click.
            case 0:
                ((TrialManager) this.target).clearDisposables();
                dialogInterface.dismiss();
                return;
            default:
                Activity activity = (Activity) this.target;
                // opens the system settings page of this application
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // The activity receives 22001 as the request code in onActivityResult when
                // settings returns.
                activity.startActivityForResult(intent, 22001);
                return;
        }
    }
}
