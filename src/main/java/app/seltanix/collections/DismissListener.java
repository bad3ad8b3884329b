/*
 * Runs cleanup when a dialog is dismissed, choosing the action by the type code given at
 * construction. Type 0 holds an ArticleGallery and only null-checks it. Any other type treats the
 * target as a DialogHolder and sets every key in its keys list to true in the user's shared
 * preferences.
 */
package app.seltanix.collections;

import android.content.DialogInterface;

import app.di4.AppContainer;
import eo.DialogHolder;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import app.config.UserSettings;

import java.util.ArrayList;
import java.util.Objects;

import app.prefs.PreferenceUtils;

public final class DismissListener implements DialogInterface.OnDismissListener {
    /**
     * Selects the branch in onDismiss and also decides the type that target is cast to, so the two
     * must be passed as a matching pair.
     */
    public final int type;
    public final Object target;

    public DismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            // The gallery target is only checked for null; no other work is done on dismiss.
            case 0:
                Objects.requireNonNull((ArticleGallery) this.target);
                return;
            default:
                DialogHolder holder = (DialogHolder) this.target;
                Objects.requireNonNull(holder);
                UserSettings preferences = AppContainer.peekInstance().getUserPreferences();
                // A null keys list writes nothing, and repeated keys simply write true again.
                ArrayList<String> arrayList = holder.keys;
                Objects.requireNonNull(preferences);
                if (arrayList != null) {
                    for (String str : arrayList) {
                        PreferenceUtils.setBoolean(preferences.sharedPreferences, str, true);
                    }
                    return;
                }
                return;
        }
    }
}
