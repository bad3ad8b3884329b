package app.gallery;

import androidx.viewpager.widget.ViewPager;

/**
 * A page-change listener with no behaviour of its own.
 */
public final class GalleryPageListener implements ViewPager.k_2 {
}
