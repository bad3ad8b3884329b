/*
 * Binds a LinearLayout holding a title and a subtitle text view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TitleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Title comes before subtitle here, though the fields declare subtitle first. Both are
     * TextView, so argument order alone decides which is which.
     */
    public TitleBinding(@NonNull LinearLayout root, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
