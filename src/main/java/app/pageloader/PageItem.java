/*
 * One slider entry that holds up to two pages and their measured widths; getWidth adds both
 * widths, the shared padding and any center width.
 */
package app.pageloader;

import com.evsanor.zubeteandroid.R;
import app.di4.AppContainer;
import issue.layout.Page;

public final class PageItem {

    public static final int ITEM_PADDING =
            AppContainer.peekInstance().context.getResources()
                    .getDimensionPixelSize(R.dimen.slider_item_padding);

    public Page leftPage;
    public Page rightPage;
    public int leftWidth;
    public int rightWidth;

    /**
     * PageSliderPagesAdapter sets this to half the padding for the first and last items and to 0
     * for all others.
     */
    public int centerWidth;

    public final int getWidth() {
        return leftWidth + rightWidth + ITEM_PADDING + centerWidth;
    }
}
