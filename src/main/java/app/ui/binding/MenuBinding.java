/*
 * Binds a menu layout with a RelativeLayout root, an icon, a label and seven LinearLayout rows.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MenuBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    @NonNull
    public final LinearLayout rowFive;

    @NonNull
    public final LinearLayout rowFour;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowSeven;

    @NonNull
    public final LinearLayout rowSix;

    @NonNull
    public final LinearLayout rowThree;

    @NonNull
    public final LinearLayout rowTwo;

    /**
     * Rows come in order one through seven between icon and label, unlike the field declarations.
     * Because all seven are LinearLayout, a swapped argument still compiles and binds the wrong
     * row, so callers must follow this order exactly.
     */
    public MenuBinding(@NonNull RelativeLayout root, @NonNull ImageView icon, @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree, @NonNull LinearLayout rowFour, @NonNull LinearLayout rowFive, @NonNull LinearLayout rowSix, @NonNull LinearLayout rowSeven, @NonNull TextView label) {
        this.root = root;
        this.icon = icon;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.rowSeven = rowSeven;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the RelativeLayout widened to View, as ViewBinding's getRoot requires.
        return this.root;
    }
}
