/*
 * Holds an icon and a label under a generic root View, reached through getRoot for the ViewBinding
 * contract; all three fields are final and fixed at construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class IconLabelBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView label;

    public IconLabelBinding(@NonNull View root, @NonNull AppCompatImageView icon, @NonNull TextView label) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
