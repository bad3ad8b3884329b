/*
 * Saves the text of an ending element into a shared ValueHolder, overwriting any earlier value;
 * empty text is stored as it is.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class UserNameListener implements EndTextElementListener {
    public UserNameListener(ValueHolder valueHolder) {
        this.holder = valueHolder;
    }

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        holder.value = string;
    }
}
