/*
 * Binds a LinearLayout root that contains a nested reading-flow layout and a container
 * LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * The nested layout's views are reached through this ReadingFlowBinding rather than through
     * fields here.
     */
    @NonNull
    public final ReadingFlowBinding articleContent;

    @NonNull
    public final LinearLayout container;

    public IncludeBinding(@NonNull LinearLayout root, @NonNull ReadingFlowBinding articleContent, @NonNull LinearLayout container) {
        this.root = root;
        this.articleContent = articleContent;
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
