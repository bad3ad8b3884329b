/*
 * Dialog click listener that closes the dialog and passes the EditText's current text to a
 * callback.
 */
package app.input;

import android.content.DialogInterface;
import android.widget.EditText;

import functions.Consumer3;
import logging.Logger;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {

    public final Consumer3 callback;

    public final EditText input;

    public EditTextConfirmListener(Consumer3 callback, EditText input) {
        this.callback = callback;
        this.input = input;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed first, so it closes even if the callback throws.
        dialogInterface.dismiss();
        try {
            this.callback.accept(this.input.getText().toString());
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
