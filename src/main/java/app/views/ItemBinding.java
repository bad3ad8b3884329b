package app.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for a layout whose root is a LinearLayout. Only the root is kept, and the other views
 * passed to the constructor are ignored.
 */
public final class ItemBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout root;

    public ItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bottomSheet,
            @NonNull RecyclerView recyclerView, @NonNull TextView textview1,
            @NonNull TextView textview2, @NonNull TextView textview3) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
