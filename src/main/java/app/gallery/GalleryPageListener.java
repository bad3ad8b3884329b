package app.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer with no behaviour of its own.
 */
public final class GalleryPageListener implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
    }
}
