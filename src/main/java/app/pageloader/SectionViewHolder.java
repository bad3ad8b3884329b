/*
 * Holds one section row and, on phones, scales and fades it by its distance from a point slightly
 * above the middle of the parent list. The colours are read once from the app context into static
 * fields when the class loads.
 */
package app.pageloader;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.zubeteandroid.R;
import app.di4.AppContainer;
import device.DeviceUtils;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    public static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public static final int selectedColor =
            ContextCompat.getColor(AppContainer.peekInstance().context, R.color.colorPrimary);
    public static final int unselectedColor =
            ContextCompat.getColor(AppContainer.peekInstance().context, R.color.colorOnSecondary);
    public static final int overlayColor =
            ContextCompat.getColor(AppContainer.peekInstance().context, R.color.colorOverlays);

    public final TextView label;
    public final View view;
    public final ViewGroup parent;

    public SectionItem item;

    public View root;

    public SectionViewHolder(View view, ViewGroup parent) {
        super(view);
        this.view = view;
        this.parent = parent;
        this.root = view.findViewById(R.id.root);
        this.label = view.findViewById(
                DeviceUtils.isTablet()? R.id.text: R.id.textPhone);
        this.label.setVisibility(View.VISIBLE);
        if (!DeviceUtils.isTablet()) {
            // Phones drop the row background.
            view.setBackgroundResource(0);
        }
    }

    /**
     * The middle point is half the parent height minus 44dp, and scale falls linearly with the
     * distance of the row's top from that point. For example, a height of 1000 at density 2 gives
     * a middle of 500 - 88 = 412; a row with top 412 scales to 1, and a row with top 706 scales to
     * 1 - 294/588 = 0.5. An unselected label blends from the overlay colour toward the unselected
     * colour as scale grows.
     */
    public final void updateScale() {
        if (DeviceUtils.isTablet()) {
            return;
        }
        final int totalHeight = parent.getMeasuredHeight();
        final int middle =
                (int) (totalHeight / 2.0f) - (int) (44 * DeviceUtils.density);
        final float viewPos =
                Math.abs(middle - itemView.getTop()) / ((float) (totalHeight - middle) * 1);
        final float scale = 1 - viewPos;
        if (item.selected) {
            label.setTextColor(selectedColor);
        } else {
            label.setTextColor((int) colorEvaluator.evaluate(scale, overlayColor, unselectedColor));
        }
        root.setScaleX(scale);
        root.setScaleY(scale);
        // Alpha is either 0 or 1, so a row at scale 0.1 is as opaque as a row at scale 1.
        root.setAlpha(scale <= 0 ? 0.0f : 1f);
    }
}
