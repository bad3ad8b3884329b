/*
 * Adds each non-empty element text as a key in a shared map, paired with the display name last
 * stored in the holder.
 */
package app.auth2;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.account.ValueHolder;

import java.util.HashMap;

public final class ServiceNameMapListener implements EndTextElementListener {
    public ServiceNameMapListener(HashMap hashMap, ValueHolder valueHolder) {
        this.names = hashMap;
        this.holder = valueHolder;
    }

    public final HashMap names;

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        // Empty text adds nothing, and a repeated key replaces the earlier entry. The holder is
        // not cleared here, so a name read for one element carries over to the next if none is
        // read in between.
        if (!TextUtils.isEmpty(string)) {
            // Falls back to the key itself when no display name was read.
            names.put(string, TextUtils.isEmpty((CharSequence) holder.value) ? string : (String) holder.value);
        }
    }
}
