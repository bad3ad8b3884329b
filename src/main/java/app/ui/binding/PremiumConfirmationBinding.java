/*
 * View binding for the premium confirmation layout. inflate inflates the layout, optionally
 * attaches it, then looks up each child view by id once and keeps it in a final field, so callers
 * reach the views without further lookups. The layout's root is cast to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evsanor.zubeteandroid.R;

/**
 * The premium confirmation dialog: the cover or logo in a card, title, subtitle, warning and the
 * two buttons.
 */
public final class PremiumConfirmationBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final CardView cvImageContainer;

    @NonNull
    public final ImageView ivOrder;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvSubtitleWarning;

    @NonNull
    public final Button btnAction;

    @NonNull
    public final TextView tvNotNowButton;

    public PremiumConfirmationBinding(@NonNull LinearLayout root, @NonNull CardView cvImageContainer, @NonNull ImageView ivOrder,
                                      @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvSubtitleWarning,
                                      @NonNull Button btnAction, @NonNull TextView tvNotNowButton) {
        this.root = root;
        this.cvImageContainer = cvImageContainer;
        this.ivOrder = ivOrder;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvSubtitleWarning = tvSubtitleWarning;
        this.btnAction = btnAction;
        this.tvNotNowButton = tvNotNowButton;
    }

    @NonNull
    public static PremiumConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view by hand still gives the root
        // layout params from the parent, and returns the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.premium_confirmation, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it.
            parent.addView(root);
        }
        // The arguments follow the constructor's order: image container, image, title, subtitle,
        // warning, action button, not-now button.
        return new PremiumConfirmationBinding((LinearLayout) root, root.findViewById(R.id.cv_image_container), root.findViewById(R.id.iv_order),
                root.findViewById(R.id.tv_title), root.findViewById(R.id.tv_subtitle), root.findViewById(R.id.tv_subtitle_warning),
                root.findViewById(R.id.btn_action), root.findViewById(R.id.tv_not_now_button));
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
