/*
 * When a SAX element's text ends, its raw body replaces whatever the shared holder held, so a
 * later element overwrites an earlier one.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

/** Keeps the activation's expunge version in the holder. */
public final class PublicationsViewModelContract implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public PublicationsViewModelContract(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        holder.value = body;
    }
}
