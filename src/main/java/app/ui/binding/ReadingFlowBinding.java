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

/**
 * Holds direct references to the reading flow layout's views; every field is required and set once
 * in the constructor.
 */
public final class ReadingFlowBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final FrameLayout firstFrame;

    @NonNull
    public final FrameLayout secondFrame;

    @NonNull
    public final ArticleToolsBlock articleTools;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ConstraintLayout constraintContainer;

    @NonNull
    public final AnimatedPagePreview pagePreview;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager2 pager;

    /**
     * Arguments are positional and many share a type, so swapping two ImageViews or FrameLayouts
     * compiles but wires the wrong views.
     */
    public ReadingFlowBinding(@NonNull FrameLayout root, @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame, @NonNull ArticleToolsBlock articleTools, @NonNull ImageView thirdImage, @NonNull ImageView fourthImage, @NonNull FrameLayout frame, @NonNull ConstraintLayout constraintContainer, @NonNull AnimatedPagePreview pagePreview, @NonNull ProgressBar progressBar, @NonNull FrameLayout container, @NonNull Toolbar toolbar, @NonNull ViewPager2 pager) {
        this.root = root;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.articleTools = articleTools;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.frame = frame;
        this.constraintContainer = constraintContainer;
        this.pagePreview = pagePreview;
        this.progressBar = progressBar;
        this.container = container;
        this.toolbar = toolbar;
        this.pager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer FrameLayout, which contains all the other views.
        return this.root;
    }
}
