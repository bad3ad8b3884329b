package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps a LinearLayout that contains a nested reading flow layout.
 */
public final class IncludeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Nested binding for the included reading flow views, reached through this field.
     */
    @NonNull
    public final ReadingFlowBinding includedBinding;

    @NonNull
    public final LinearLayout container;

    public IncludeBinding(@NonNull LinearLayout root, @NonNull ReadingFlowBinding includedBinding, @NonNull LinearLayout container) {
        this.root = root;
        this.includedBinding = includedBinding;
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
