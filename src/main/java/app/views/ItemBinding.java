/*
 * Holds typed references to a layout's root and five child views, so callers reach them without
 * lookups. bind finds each child once by id, and the constructor only stores them.
 */
package app.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.zubeteandroid.R;
import com.google.android.material.button.MaterialButton;

/** Binding for payment_product_bundle: a bundle product's title, texts, its issues and the subscribe button. */
public final class ItemBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final MaterialButton btnSubscribe;
    @NonNull
    public final RecyclerView rvIssues;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvPaymentInfo;

    /**
     * Arguments are taken in field order: the button, the list, then the title, description and
     * payment-info text views.
     */
    public ItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bottomSheet,
            @NonNull RecyclerView recyclerView, @NonNull TextView textview1,
            @NonNull TextView textview2, @NonNull TextView textview3) {
        this.root = rootView;
        this.btnSubscribe = bottomSheet;
        this.rvIssues = recyclerView;
        this.tvTitle = textview1;
        this.tvDescription = textview2;
        this.tvPaymentInfo = textview3;
    }

    @NonNull
    public static ItemBinding bind(@NonNull View view) {
        return new ItemBinding((LinearLayout) view, view.findViewById(R.id.bundle_subscribe),
                view.findViewById(R.id.bundle_issues), view.findViewById(R.id.bundle_title),
                view.findViewById(R.id.bundle_description), view.findViewById(R.id.bundle_payment_info));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
