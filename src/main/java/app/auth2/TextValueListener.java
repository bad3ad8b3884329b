/*
 * Stores each ending element's text in a shared ValueHolder, replacing whatever it held before,
 * including text from an earlier element.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

public final class TextValueListener implements EndTextElementListener {
    public TextValueListener(ValueHolder valueHolder) {
        this.holder = valueHolder;
    }

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        holder.value = string;
    }
}
