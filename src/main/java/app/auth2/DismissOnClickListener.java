/*
 * Dialog button handler that only dismisses the dialog, exposed as two shared instances with modes
 * zero and one.
 */
package app.auth2;

import android.content.DialogInterface;

import app.settings.allviewmodel.SettingsFragment;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public DismissOnClickListener(int n) {
        this.mode = n;
    }

    public final int mode;

    public static final DismissOnClickListener DISMISS = new DismissOnClickListener(0);

    public static final DismissOnClickListener DISMISS_FACTORY = new DismissOnClickListener(1);

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int i = this.mode;
        // Both branches dismiss the dialog. The nonzero branch first touches
        // SettingsFragment.factory, which forces that class to initialize on first access.
        if (i != 0) {
            SettingsFragment.SettingsFragmentFactory settingsFragmentFactory = SettingsFragment.factory;
            dialogInterface.dismiss();
        } else
            dialogInterface.dismiss();
    }
}
