/*
 * Shows one page thumbnail in the slider. bind() attaches a page and the controller, sizes the
 * view from the page's bounds and shows the current-page marker when the selected page falls
 * inside this page's range. It then calls updateImage. updateImage shows a bitmap from the
 * controller's LRU cache, or calls loadImage, which renders the page on the io scheduler and
 * applies the result on the main thread. loadRequest holds the one load in flight; releaseRequest
 * disposes it when the page changes or the view is unbound.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.util.LruCache;

import app.pdf.PdfDocumentController;

import com.evsanor.pressreader.android.pageslider.PageSliderController.PageBitmap;
import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;

import app.imageloader.PageBitmapRenderer;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import issue.layout.Page;

import app.pageloader.PageBitmapLoader;

import device.DeviceUtils;

public class PageSliderPageView extends LinearLayout {
    /**
     * Read once at class load from the app container's context, so the container must already
     * exist.
     */
    public static int imageHeight = AppContainer.peekInstance().context.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);

    static {
        AppContainer.peekInstance().context.getResources().getDimensionPixelOffset(R.dimen.slider_item_width);
    }

    public final View currentView;
    public final View dividerView;
    public final ImageView previewView;
    public Page pageItem;
    public int[] pageRange;
    public final TextView pageNumberView;
    public final View rootView;

    /**
     * Used as the success callback of a load, so the result is applied to the view that started
     * it.
     */
    public static void applyImage(PageSliderPageView pageSliderPageView, PageBitmap pageBitmap) {
        pageSliderPageView.setImage(pageBitmap);
    }

    private void setImage(PageBitmap pageBitmap) {
        this.previewView.setImageBitmap(pageBitmap.bitmap);
        // 0 and 4 are VISIBLE and INVISIBLE: the tint shows for rendered bitmaps, and the logo
        // shows when loading failed or no bitmap exists.
        this.tintView.setVisibility(pageBitmap.rendered ? 0 : 4);
        this.logoView.setVisibility((pageBitmap.failed || pageBitmap.bitmap == null) ? 0 : 4);
    }

    public boolean loaded;
    /**
     * It is null or disposed when no load is in flight, and updateImage only starts a new load in
     * that state.
     */
    public ConsumerSingleObserver loadRequest;
    /**
     * Set in bind; loadImage and updateImage read its bitmapCache and pageVisibility.
     */
    public PageSliderController imageCache;
    public int imageWidth;
    public View logoView;
    public View tintView;

    public PageSliderPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The layout comes from an overridable method called from this constructor, so a subclass
        // layout must contain these ids. Every view here except the divider is dereferenced later
        // without a null check.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        this.rootView = findViewById(R.id.pageSliderRoot);
        this.currentView = findViewById(R.id.viewSliderCurrent);
        this.dividerView = findViewById(R.id.viewDivider);
        this.pageNumberView = (TextView) findViewById(R.id.txtPageNumber);
        this.previewView = (ImageView) findViewById(R.id.imagePreview);
        this.tintView = findViewById(R.id.imageTint);
        this.logoView = findViewById(R.id.logo);
    }

    /**
     * page2 is the selected page. For example, with pageRange {4, 5} and page2 number 5, the
     * current marker is shown and the divider hidden; with page2 number 7 it is the other way
     * round.
     */
    public final void bind(PageSliderController pageSliderController, Page page, Page page2) {
        Page previous = this.pageItem;
        this.pageItem = page;
        int i = 0;
        // 8 is GONE, so an unbound slot takes no space; its width is zeroed and any pending load
        // is cancelled.
        setVisibility(page == null ? 8 : 0);
        if (this.pageItem == null) {
            this.imageWidth = 0;
            releaseRequest();
            return;
        }
        this.imageCache = pageSliderController;
        // The range is null when the page has no group; otherwise it must not be empty, because
        // its first and last entries are read below.
        this.pageRange = this.imageCache.getPageRange(page);
        // 5 and 3 are RIGHT and LEFT gravity, chosen by the issue's reading direction.
        this.pageNumberView.setGravity(page != null && page.issue.isRightToLeft() ? 5 : 3);
        // Subclasses override computePageWidth, and the root view's width is set from its result.
        this.imageWidth = computePageWidth();
        this.rootView.getLayoutParams().width = this.imageWidth;
        if (DeviceUtils.shouldShowPageNumbers() && page != null) {
            this.pageNumberView.setText(page.label);
        }
        boolean z = false;
        if (page2 != null && this.pageRange != null) {
            int i2 = page2.number;
            if (i2 >= this.pageRange[0] && i2 <= this.pageRange[this.pageRange.length - 1]) {
                z = true;
            }
        }
        View view = this.currentView;
        if (!z) {
            i = 4;
        }
        view.setVisibility(i);
        View view2 = this.dividerView;
        if (view2 != null) {
            view2.setVisibility(!z ? 0 : 4);
        }
        ViewGroup.LayoutParams layoutParams = this.logoView.getLayoutParams();
        // The logo is 10dp narrower than the image but at most 60dp wide. At density 2 with a
        // 100px image this gives min(80, 120) = 80px.
        layoutParams.width = Math.min(this.imageWidth - ((int) (DeviceUtils.density * 10.0f)), (int) (60.0f * DeviceUtils.density));
        // Only a change of page cancels the load and clears the image. Rebinding the same page
        // keeps the shown bitmap and any load in flight.
        if (previous == null || !previous.equals(page)) {
            releaseRequest();
            this.previewView.setImageBitmap(null);
        }
        updateImage(false);
    }

    public int computePageWidth() {
        Page p = this.pageItem;
        return PageBitmapRenderer.getBounds(p.issue.getLayout(), p.number, imageHeight).outWidth;
    }

    public static int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public int getLayoutId() {
        return R.layout.page_slider_page;
    }

    public final void releaseRequest() {
        // It disposes only a live request, then always clears the field, so updateImage treats the
        // view as idle.
        if (!(this.loadRequest == null || this.loadRequest.isDisposed())) {
            DisposableHelper.dispose(this.loadRequest);
        }
        this.loadRequest = null;
    }

    /**
     * Cancels any earlier load first, so at most one callback can reach this view.
     */
    public final void loadImage() {
        releaseRequest();
        PageSliderController controller = this.imageCache;
        Page page = this.pageItem;
        int pageImageHeight = getPageImageHeight();
        LruCache<Page, PageBitmap> cache = controller.bitmapCache;
        Single<PageBitmap> single;
        // A live cached bitmap is reused; otherwise the page is rendered off the main thread.
        lookup:
        {
            // The lookup locks on the LRU cache, which the update path also locks on. Only a
            // cached bitmap that is non-null and not recycled is reused.
            synchronized (cache) {
                PageBitmap cached = controller.bitmapCache.get(page);
                if (cached != null) {
                    Bitmap bitmap = cached.bitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (cached.rendered && !cached.failed) {
                            PdfDocumentController availability = controller.pageVisibility;
                            if (availability != null && availability.isPageLoaded(page.number)) {
                                // A rendered preview whose page is now loaded has its flag cleared
                                // before it is emitted, so setImage hides its tint.
                                cached.rendered = false;
                            }
                        }
                        single = Single.just(cached);
                        break lookup;
                    }
                }
            }
            // On a cache miss, PageBitmapLoader produces the bitmap on the io scheduler at the
            // height from getPageImageHeight.
            PageBitmapLoader loader = new PageBitmapLoader(controller, page, pageImageHeight);
            single = new SingleCreate<PageBitmap>(loader).subscribeOn(Schedulers.io());
        }
        Single<PageBitmap> observed = single.observeOn(AndroidSchedulers.mainThread());
        Consumer<PageBitmap> onLoaded = pageBitmap -> applyImage(this, pageBitmap);
        // Errors are not handled here and go to RxJava's global error handler.
        Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
        ConsumerSingleObserver<PageBitmap> observer = new ConsumerSingleObserver<>(onLoaded, onError);
        observed.subscribe(observer);
        // The observer is kept so that releaseRequest can dispose it when the view is rebound or
        // unbound.
        this.loadRequest = observer;
    }

    /**
     * true forces loadImage, which may still reuse a live cached bitmap. false does nothing while
     * a load is in flight, otherwise it shows the cached entry or loads.
     */
    public final void updateImage(boolean z) {
        if (this.pageItem == null) {
            return;
        }
        if (!this.loaded) {
            this.loaded = true;
        }
        if (z) {
            loadImage();
            return;
        }
        if (this.loadRequest == null || this.loadRequest.isDisposed()) {
            PageSliderController controller = this.imageCache;
            Page page = this.pageItem;
            PageBitmap peek;
            synchronized (controller.bitmapCache) {
                PageBitmap cached = controller.bitmapCache.get(page);
                if (cached != null && !cached.failed && cached.rendered) {
                    PdfDocumentController availability = controller.pageVisibility;
                    // The page became available, so the cached preview is dropped and rendered again.
                    if (availability != null && availability.isPageLoaded(page.number)) {
                        // After the removal the second get returns null, so loadImage runs and
                        // renders the page again.
                        controller.bitmapCache.remove(page);
                    }
                }
                peek = controller.bitmapCache.get(page);
            }
            if (peek != null) {
                setImage(peek);
            } else {
                loadImage();
            }
        }
    }

    /**
     * loadImage passes this height to the loader.
     */
    public int getPageImageHeight() {
        return imageHeight;
    }
}
