/*
 * Binds the reading flow screen's views under a FrameLayout root: a ViewPager2 pager, a toolbar
 * and a bottom toolbar, article tools, a page preview, previous and next ImageViews, a progress
 * bar, ad views and a bottom banner holder.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

public final class ReadingFlowBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView adBackground;

    @NonNull
    public final ImageView adClose;

    @NonNull
    public final FrameLayout adFrame;

    @NonNull
    public final FrameLayout adFrameLayout;

    @NonNull
    public final ArticleToolsBlock articleTools;

    @NonNull
    public final ImageView bNext;

    @NonNull
    public final ImageView bPrevious;

    @NonNull
    public final FrameLayout bannerHolderBottom;

    @NonNull
    public final ConstraintLayout bottomToolbar;

    @NonNull
    public final AnimatedPagePreview pagePreview;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager2 pager;

    /**
     * The fifteen parameters include several same-typed runs: four ImageViews and five
     * FrameLayouts counting root. The compiler cannot catch swapped arguments among them, so
     * callers must pass views in exactly this order, which the constructor copies field by field.
     */
    public ReadingFlowBinding(@NonNull FrameLayout root, @NonNull ImageView adBackground, @NonNull ImageView adClose, @NonNull FrameLayout adFrame, @NonNull FrameLayout adFrameLayout, @NonNull ArticleToolsBlock articleTools, @NonNull ImageView bNext, @NonNull ImageView bPrevious, @NonNull FrameLayout bannerHolderBottom, @NonNull ConstraintLayout bottomToolbar, @NonNull AnimatedPagePreview pagePreview, @NonNull ProgressBar progress, @NonNull FrameLayout container, @NonNull Toolbar toolbar, @NonNull ViewPager2 pager) {
        this.root = root;
        this.adBackground = adBackground;
        this.adClose = adClose;
        this.adFrame = adFrame;
        this.adFrameLayout = adFrameLayout;
        this.articleTools = articleTools;
        this.bNext = bNext;
        this.bPrevious = bPrevious;
        this.bannerHolderBottom = bannerHolderBottom;
        this.bottomToolbar = bottomToolbar;
        this.pagePreview = pagePreview;
        this.progress = progress;
        this.container = container;
        this.toolbar = toolbar;
        this.pager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
        // getRoot returns the outer FrameLayout, not container, which is a separate FrameLayout
        // field.
        return this.root;
    }
}
