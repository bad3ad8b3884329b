/*
 * Binds a dialog toolbar layout: bind looks up four required child views by ID and wraps them with
 * the Toolbar root, failing with the resource name of the first view it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.zubeteandroid.R;

public final class DialogToolbarBinding implements ViewBinding {
    @NonNull
    public final Toolbar root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView confirmLabel;

    @NonNull
    public final TextView titleLabel;

    public DialogToolbarBinding(@NonNull Toolbar root, @NonNull ImageButton backButton, @NonNull ImageButton closeButton, @NonNull TextView confirmLabel, @NonNull TextView titleLabel) {
        this.root = root;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.confirmLabel = confirmLabel;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogToolbarBinding bind(@NonNull View view) {
        String missingId;
        // id always holds the ID being looked up, so when a lookup returns null the throw below
        // reports that view; lookups run back, close, confirm, then title.
        int id = R.id.dialog_back;
        ImageButton backButton = ViewBindings.findChildViewById(view, R.id.dialog_back);
        if (backButton != null) {
            id = R.id.dialog_close;
            ImageButton closeButton = ViewBindings.findChildViewById(view, R.id.dialog_close);
            if (closeButton != null) {
                id = R.id.dialog_confirm;
                TextView confirmLabel = ViewBindings.findChildViewById(view, R.id.dialog_confirm);
                if (confirmLabel != null) {
                    id = R.id.dialog_title;
                    TextView titleLabel = ViewBindings.findChildViewById(view, R.id.dialog_title);
                    if (titleLabel != null) {
                        ImageButton donebutton = ViewBindings.findChildViewById(view, R.id.dialog_toolbar_done);
                        // The passed view itself must be a Toolbar, since it becomes root; any
                        // other view type throws ClassCastException here.
                        Toolbar toolbar = (Toolbar) view;
                        return new DialogToolbarBinding(toolbar, backButton, closeButton, confirmLabel, titleLabel);
                    }
                }
            }
        }

        // Example: if dialog_confirm is absent, id is still R.id.dialog_confirm, and
        // getResourceName returns its package:type/entry name for the message.
        missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
