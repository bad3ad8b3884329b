/*
 * Computes screen-dependent sizes for the catalog grid: horizontal padding, shadow padding, column
 * count and item width. The constructor reads the default display metrics and the issue shadow
 * drawable's padding, then calls computeLayout, which can be called again with new dimensions.
 * Tablets derive columns from the available height and phones from the available width, and both
 * keep at least two columns.
 */
package app.catalog.filter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.zubeteandroid.R;

import device.DeviceUtils;
public final class FilterLayoutMetrics {

    public final int horizontalPadding;
    public final Rect shadowPadding;
    public boolean hub;
    public boolean isLandscape;
    public int screenWidth;
    public int itemWidth;
    public int columns;

    public FilterLayoutMetrics(Context context, boolean hub) {
        // tablets size the items from the height, phones from the width
        final int version = DeviceUtils.isTablet() ? 0 : 1;
        this.hub = hub;
        if (DeviceUtils.isTablet()) {
            horizontalPadding = (int) (16 * DeviceUtils.density);
        } else {
            horizontalPadding = (int) (14 * DeviceUtils.density);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        this.isLandscape = displaymetrics.widthPixels >= displaymetrics.heightPixels;

        final Drawable shadowDrawable = context.getResources().getDrawable(R.drawable.issue_shadow);
        final Rect originalPadding = new Rect();
        shadowDrawable.getPadding(originalPadding);

        // The left, right and top shadow sides are raised to at least 8 dp; the bottom keeps the
        // drawable's own value.
        int min = (int) (8 * DeviceUtils.density);
        originalPadding.left = Math.max(min, originalPadding.left);
        originalPadding.right = Math.max(min, originalPadding.right);
        originalPadding.top = Math.max(min, originalPadding.top);


        shadowPadding = originalPadding;

        computeLayout(displaymetrics.widthPixels, displaymetrics.heightPixels, version);
    }

    public final void computeLayout(int width, int height, int version) {
        // Orientation is recomputed here so adjustColumnCount sees the new dimensions.
        isLandscape = width >= height;
        screenWidth = width;

        if (version == 0) {

            float minVerticalPadding = 22 * 2 * DeviceUtils.density;
            float availableHeight = height - minVerticalPadding;

            int minHeight = (int) (190 * DeviceUtils.density);

            float itemRatio = aspectRatio();
            float f = 1.f / itemRatio;

            // For example, density 2 and height 1600 leave 1600 - 88 = 1512 px; the ratio is 1 on
            // tablets, so 1512 / 380 gives 3 columns.
            columns = (int) (availableHeight / (itemRatio * minHeight));
            columns = Math.max(2, adjustColumnCount(width, height, columns));

            float top = shadowPadding.top;
            float bottom = shadowPadding.bottom;

            // Shares the height, shadow top and bottom included, among the columns, removes one
            // shadow pair per column and divides by the ratio.
            itemWidth = (int) (f * ((top + availableHeight + bottom) / columns - top - bottom));

            int newsstandColumns = Math.max(2, (int) (availableHeight / (int) (124 * DeviceUtils.density)));
        } else {
            // For example, width 1080, density 3, padding 42 and shadows of 24 each leave 1080 -
            // 84 - 48 = 948; 948 / 570 is 1 column, raised to 2, so itemWidth is 474.
            int availableWidth = width - 2 * horizontalPadding - (shadowPadding.left + shadowPadding.right);

            int minWidth = (int) (190 * DeviceUtils.density);
            columns = availableWidth / minWidth;
            columns = Math.max(2, adjustColumnCount(width, height, columns));
            itemWidth = (int) (((availableWidth * 1.f) / columns));
        }
    }

    /**
     * Adds one column only for hub layouts in portrait on tablets with density at most 1.5,
     * sizeBucket below 4 and a long-to-short side ratio under 1.4; otherwise the count is returned
     * unchanged.
     */
    public final int adjustColumnCount(int width, int height, int columns) {
        if (hub && !isLandscape) {
            if (DeviceUtils.density <= 1.5f) {
                boolean small6 = DeviceUtils.isTablet() && DeviceUtils.sizeBucket < 4;
                if (small6) {
                    int longest = Math.max(width, height);
                    int shortest = Math.min(width, height);
                    float h2w = (float) longest / shortest;
                    if (h2w < 1.4f) {
                        columns++;
                    }
                }
            }
        }

        return columns;
    }

    @Override
    public String toString() {
        // The reported height is derived as aspectRatio times itemWidth.
        return "Height=" +
            ((int) (aspectRatio() * itemWidth)) + " " +
            "Width=" + itemWidth + " " +
            "Hub=" + hub;
    }

    /**
     * Height-to-width ratio of an item: 1 on tablets, 1.36 on phones.
     */
    public final float aspectRatio() {
        float itemRatio = 1.f;
        if (!DeviceUtils.isTablet()) {
            itemRatio = 1.36f;
        }
        return itemRatio;
    }
}
