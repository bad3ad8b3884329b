/*
 * Pairs a Toolbar with a separate root View; getRoot returns root, not the toolbar, and the
 * constructor does not require them to differ.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final Toolbar toolbar;

    public ToolbarBinding(@NonNull View root, @NonNull Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
