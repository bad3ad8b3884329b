/*
 * Colors a toolbar area and fills its title with an issue logo, the app logo or plain text for the
 * article shown in an ArticleDetailsView. The constructor keeps the container, reads the bar and
 * tint colors from resources and stores the non-null views it is given. applyTheme paints the
 * container, tints the first toolbar it finds together with its buttons and menu icons, then picks
 * a title source in order: a local logo file, a remote logo URL, the bundled logo, and finally
 * plain text. With enabled true it casts this to ArticleToolbarTinter and
 * ArticleDetailsView.ToolbarController, so the concrete instance must be both.
 */
package app.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import device.DeviceUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import logging.Logger;
import app.seltanix.article.BitmapDrawableTarget;
import app.seltanix.article.DrawableTarget;
import app.toolbar.ArticleToolbarTinter;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.zubeteandroid.R;

import io.ThemeUtils;

import issue.layout.Article;
import issue.layout.Issue;

import java.util.Iterator;
import java.util.List;

public abstract class ToolbarTinter {
    /**
     * Set when a translation animation starts and cleared when it ends, through the listener in
     * animateTranslation.
     */
    public boolean animating;
    /**
     * Container background color, taken from the colorNavigationBar resource.
     */
    public int barColor;
    public ViewGroup container;
    /**
     * Color for toolbar titles, image buttons and menu icons, taken from the colorOnSecondary
     * resource.
     */
    public int tintColor;
    /**
     * Non-null views from the constructor list, kept in their original order.
     */
    public View[] views;

    /**
     * The list is edited in place: null entries are removed through its iterator, so the caller's
     * list loses them too and must support removal.
     */
    public ToolbarTinter(ViewGroup viewGroup, List list) {
        this.container = viewGroup;
        this.barColor = ContextCompat.getColor(viewGroup.getContext(), R.color.colorNavigationBar);
        this.tintColor = ContextCompat.getColor(this.container.getContext(), R.color.colorOnSecondary);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((View) it.next()) == null) {
                it.remove();
            }
        }
        // The array is sized to the filtered list, so toArray fills it exactly with no trailing
        // nulls.
        this.views = (View[]) list.toArray(new View[list.size()]);
    }

    /**
     * Slides the view to translationY pixels over 250 ms with an accelerating curve; the listener
     * only keeps the animating flag in step.
     */
    public final void animateTranslation(View view, int translationY) {
        view.animate().translationY((float) translationY).setDuration(250).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public final void onAnimationCancel(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public final void onAnimationEnd(Animator animator) {
                ToolbarTinter.this.animating = false;
            }

            @Override // android.animation.Animator.AnimatorListener
            public final void onAnimationStart(Animator animator) {
                ToolbarTinter.this.animating = true;
            }
        });
    }

    /**
     * Does nothing when enabled is false; the container keeps its current colors and title.
     */
    public final void applyTheme(boolean enabled) {
        Toolbar toolbar;
        boolean showLogo;
        String title;
        String issueLogoUrl;
        Bitmap logo;
        if (enabled) {
            this.container.setBackgroundColor(this.barColor);
            int color = this.tintColor;
            ViewGroup viewGroup = this.container;
            // The container itself is tinted if it is a Toolbar; otherwise only its first direct
            // Toolbar child is, and deeper levels are not searched.
            if (viewGroup instanceof Toolbar) {
                toolbar = (Toolbar) viewGroup;
            } else {
                toolbar = null;
            }
            if (toolbar != null) {
                toolbar.setTitleTextColor(color);
                toolbar.setSubtitleTextColor(color);
                tintToolbarChildren(toolbar, color);
            } else {
                int index = 0;
                while (true) {
                    if (index >= this.container.getChildCount()) {
                        break;
                    }
                    View childAt = this.container.getChildAt(index);
                    if (childAt instanceof Toolbar) {
                        Toolbar childToolbar = (Toolbar) childAt;
                        childToolbar.setTitleTextColor(color);
                        childToolbar.setSubtitleTextColor(color);
                        tintToolbarChildren(childToolbar, color);
                        break;
                    }
                    index++;
                }
            }
            // showLogo is true when logos are enabled or when the tint equals the logo tint color.
            // For example, logoEnabled false with tint equal to logoTintColor still gives true.
            if (!((ArticleToolbarTinter) this).logoEnabled && color != ((ArticleToolbarTinter) this).logoTintColor) {
                showLogo = false;
            } else {
                showLogo = true;
            }
            ArticleDetailsView articleDetailsView = ((ArticleDetailsView.ToolbarController) this).articleDetailsView;
            // Dark mode decides between the dark and light logo files and URLs below.
            boolean darkMode = ThemeUtils.isDarkMode(articleDetailsView.getContext());
            Article article = articleDetailsView.article;
            String logoUrl = null;
            // With no article, title and logoUrl stay null, so the result is either the bundled
            // logo or an empty title.
            if (article != null) {
                Issue issue = article.issue;
                // Without an issue no logo URL is looked up. The title is the summary text if one
                // exists; otherwise it is the source name, but only when the source logo is
                // hidden.
                if (issue == null) {
                    if (article.getSummary(true) != null) {
                        title = article.getSummary(true).text;
                    } else if (!articleDetailsView.isSourceLogoHidden()) {
                        title = null;
                    } else {
                        title = article.source.getName();
                    }
                } else {
                    // A downloaded logo file is preferred; otherwise a logo URL is used.
                    if ((issue.getLogoFiles() == null || !issue.getLogoFiles().getDarkFile().exists() || !darkMode) && (issue.getLogoFiles() == null || !issue.getLogoFiles().getLightFile().exists() || darkMode)) {
                        // Reached when no logo file matches the mode. Dark mode uses only the dark
                        // URL and light mode only the plain one, so dark mode without a dark URL
                        // gives no URL even if a light one exists.
                        if (!issue.hasDarkLogoUrl() || !darkMode) {
                            if (!issue.hasLogoUrl() || darkMode) {
                                issueLogoUrl = null;
                            } else {
                                // The requested size is 24 dp in pixels; at a density of 2.0 that
                                // is 48.
                                issueLogoUrl = issue.getLogoUrl((int) (24.0f * DeviceUtils.density));
                            }
                        } else {
                            issueLogoUrl = issue.getDarkLogoUrl((int) (24.0f * DeviceUtils.density));
                        }
                    } else {
                        // A file matches the mode here, but it is decoded only when showLogo is
                        // true.
                        if (showLogo) {
                            // The dark file is used in dark mode if it exists; otherwise the light
                            // file is used in light mode.
                            if (issue.getLogoFiles() == null || !issue.getLogoFiles().getDarkFile().exists() || !darkMode) {
                                if (issue.getLogoFiles() != null && issue.getLogoFiles().getLightFile().exists() && !darkMode && showLogo) {
                                    try {
                                        // A null decode is turned into an exception, so it takes
                                        // the same log-and-fall-back path as a read error.
                                        logo = BitmapFactory.decodeFile(issue.getLogoFiles().getLightFile().getAbsolutePath());
                                        if (logo == null) {
                                            throw new IllegalStateException("Logo file could not be decoded");
                                        }
                                        // The logo goes to the left of toolbarTitleImage if that
                                        // view exists, else to the left of toolbarTitle. The title
                                        // text is emptied either way, and returning here skips the
                                        // URL and bundled-logo loads.
                                        TextView textView = articleDetailsView.toolbarTitleImage;
                                        if (textView != null) {
                                            textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(articleDetailsView.toolbarTitle.getResources(), logo), (Drawable) null, (Drawable) null, (Drawable) null);
                                        } else {
                                            articleDetailsView.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(articleDetailsView.toolbarTitle.getResources(), logo), (Drawable) null, (Drawable) null, (Drawable) null);
                                        }
                                        articleDetailsView.toolbarTitle.setText("");
                                        return;
                                    } catch (Throwable e) {
                                        Logger.error(e);
                                    }
                                }
                            } else {
                                try {
                                    logo = BitmapFactory.decodeFile(issue.getLogoFiles().getDarkFile().getAbsolutePath());
                                    if (logo == null) {
                                        throw new IllegalStateException("Logo file could not be decoded");
                                    }
                                    TextView titleImage = articleDetailsView.toolbarTitleImage;
                                    if (titleImage != null) {
                                        titleImage.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(articleDetailsView.toolbarTitle.getResources(), logo), (Drawable) null, (Drawable) null, (Drawable) null);
                                    } else {
                                        articleDetailsView.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(articleDetailsView.toolbarTitle.getResources(), logo), (Drawable) null, (Drawable) null, (Drawable) null);
                                    }
                                    articleDetailsView.toolbarTitle.setText("");
                                    return;
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                            }
                        }
                        // Reached when a file matched but was not shown, either because showLogo
                        // is false or because decoding failed; no URL is tried after that.
                        issueLogoUrl = null;
                    }
                    // The issue title wins over the summary text, and with neither the title stays
                    // null. logoUrl holds the title text only briefly before it is swapped for the
                    // chosen URL.
                    if (issue.getTitle() != null) {
                        logoUrl = issue.getTitle();
                    } else if (article.getSummary(true) != null) {
                        logoUrl = article.getSummary(true).text;
                    }
                    title = logoUrl;
                    logoUrl = issueLogoUrl;
                }
            } else {
                title = null;
            }
            // The remote logo is loaded as a bitmap through Glide, which completes asynchronously
            // into a BitmapDrawableTarget bound to the details view.
            if (logoUrl != null && showLogo) {
                RequestBuilder request = com.bumptech.glide.Glide.with(articleDetailsView.toolbarTitle.getContext()).asBitmap().load(logoUrl);
                request.into(new BitmapDrawableTarget(articleDetailsView));
            } else if (articleDetailsView.isSourceTitleVisible() && showLogo) {
                Context context = articleDetailsView.getContext();
                RequestBuilder request = com.bumptech.glide.Glide.with(articleDetailsView.getContext()).asDrawable().load(ContextCompat.getDrawable(context, R.drawable.logo_toolbar)).apply(new RequestOptions().override(DeviceUtils.getScreenSize(articleDetailsView.toolbarTitle.getContext()).x, (int) (24.0f * DeviceUtils.density))).centerInside();
                request.into(new DrawableTarget(articleDetailsView));
            } else {
                // Last resort: any icon is removed and the plain title text, possibly null, is
                // shown.
                TextView titleImage = articleDetailsView.toolbarTitleImage;
                if (titleImage != null) {
                    titleImage.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                } else {
                    articleDetailsView.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                }
                articleDetailsView.toolbarTitle.setText(title);
            }
        }
    }

    /**
     * Left for subclasses to react to a new container width and height.
     */
    public abstract void onSizeChanged(int width, int height);

    /**
     * Tints only direct children of the toolbar. ImageButtons get the filter at once; inside an
     * ActionMenuView, ActionMenuItemView drawables are tinted through posted runnables and other
     * ImageViews at once. SRC_ATOP keeps each icon's alpha and replaces its color.
     */
    public final void tintToolbarChildren(Toolbar toolbar, int color) {
        int drawableIndex;
        for (int childIndex = 0; childIndex < toolbar.getChildCount(); childIndex++) {
            View childAt = toolbar.getChildAt(childIndex);
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (childAt instanceof ImageButton) {
                ((ImageButton) childAt).setColorFilter(porterDuffColorFilter);
            }
            if (childAt instanceof ActionMenuView) {
                int itemIndex = 0;
                while (true) {
                    ViewGroup group = (ActionMenuView) childAt;
                    if (itemIndex >= group.getChildCount()) {
                        break;
                    }
                    View item = group.getChildAt(itemIndex);
                    if (item instanceof ActionMenuItemView) {
                        // A TextView has four compound drawable slots, left, top, right and
                        // bottom; empty slots are null and skipped.
                        int length = ((ActionMenuItemView) item).getCompoundDrawables().length;
                        drawableIndex = 0;
                        while (drawableIndex < length) {
                            if (((ActionMenuItemView) item).getCompoundDrawables()[drawableIndex] != null) {
                                // Tinted after layout, once the item's drawables are in place.
                                item.post(new SetColorFilterRunnable(item, drawableIndex, porterDuffColorFilter));
                            }
                            drawableIndex++;
                        }
                    } else if (item instanceof ImageView) {
                        ((ImageView) item).setColorFilter(porterDuffColorFilter);
                    }
                    itemIndex++;
                }
            }
        }
    }
}
