/*
 * Lays out thumbnails for a set of newspaper pages: a single page goes into one CardView, and
 * several pages go into a horizontal RecyclerView whose adapter builds each item with addPageView.
 * addPageView fetches the thumbnail base URL, builds a per-page image URL and starts a Glide load.
 * It then adds the image, an optional issue label and a click handler to the given parent.
 * populate stores the ArticleListener that every page's click later calls, and reads
 * outerPaddingNeeded, so setOuterPaddingNeeded only affects later populate calls. Image and list
 * heights are kept at or below MAX_PAGE_WIDTH.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.NetworkUtils;
import app.account.UrlBuilder;
import app.account.UrlBuilder.Parameters;
import app.model.PageInfo;
import app.catalog4.CatalogRepository;
import app.newspaper.ui.ServiceLocator;
import app.pelridor.ArticleListener;
import app.ui.ItemViewHolder;
import app.ui.RecycleCallbackAdapter;

import decoration.SpacingDecoration2;
import decoration.ZeroSpacingDecoration;

import bitmap.ImageTransformation;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.zubeteandroid.R;

import device.DeviceUtils;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import app.preview.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.util.List;

public class PageSetView extends FrameLayout{

    /**
     * 400 dp in pixels, fixed from DeviceUtils.density when the class is initialized; it is used
     * as the cap on page and list heights.
     */
    public static final int MAX_PAGE_WIDTH = (int) (400 * DeviceUtils.density);
    public ImageView singlePageView;
    public boolean outerPaddingNeeded = true;
    public ArticleListener pageSetController;
    public final UrlBuilder urlBuilder = new UrlBuilder();

    public PageSetView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void populate(List<PageInfo> pages, int height, boolean isRTL, boolean showLabel, ArticleListener pageSetController, ArticlePreviewLayoutManager pageListener){
        // Clearing first makes each call replace the previous content; an empty list leaves the
        // view empty but still updates the controller.
        removeAllViews();
        this.pageSetController = pageSetController;
        if(pages.isEmpty()){
            return;
        }

        if(pages.size() == 1){
            CardView cardView = new CardView(getContext());
            // Sets a 2 dp elevation, and compat padding reserves room for the card's shadow.
            // singlePageView is null when addPageView finds no URL.
            final int cornerRadius = (int) (2 * DeviceUtils.density);
            androidx.core.view.ViewCompat.setElevation(cardView, cornerRadius);
            cardView.setUseCompatPadding(true);
            addView(cardView);
            singlePageView = addPageView(pages.get(0), true, showLabel, pageListener, cardView);
        }else {

            RecyclerView pagesList = new RecyclerViewEx(getContext(), null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // Reverse layout for right-to-left, so the first page sits at the right edge.
            layoutManager.setReverseLayout(isRTL);
            pagesList.setLayoutManager(layoutManager);
            final PageSetAdapter pageSetAdapter = new PageSetAdapter(pages, pageListener);
            pagesList.setAdapter(pageSetAdapter);
            final int dimensionPixelSize = (int) (20 * DeviceUtils.density);

            pagesList.addItemDecoration(outerPaddingNeeded
                    ? new SpacingDecoration2(isRTL, dimensionPixelSize, pages)
                    : new ZeroSpacingDecoration(isRTL, dimensionPixelSize, pages));
            // List height is the capped height plus 20 dp: with density 2, MAX_PAGE_WIDTH is 800
            // px, and a height of 1000 gives 800 + 40 = 840 px.
            int frameHeight = (height > MAX_PAGE_WIDTH) ? MAX_PAGE_WIDTH : height;
            int viewWidth = frameHeight + (int) (20 * DeviceUtils.density);

            addView(pagesList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewWidth));
        }
    }

    public final ImageView addPageView(PageInfo pageInfo, boolean isSinglePage, boolean showLabel, ArticlePreviewLayoutManager pageListener, ViewGroup parentView){
        Service service = ServiceLocator.getService();
        String url = null;
        // The base URL is fetched only when NetworkUtils.isNetworkStateChanged() is true and a
        // service exists; blockingGet waits for it on the calling thread.
        if (NetworkUtils.isNetworkStateChanged() && service != null) {
            url = CatalogRepository.getThumbnailUrls(service).blockingGet();
        }
        // Without a URL nothing is added and null is returned, so callers must accept a null
        // image.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        ImageView imageView = new ImageView(getContext());

        int imageWidth = pageInfo.pageWidth;
        // A single page fills the listener's width minus the parent's horizontal padding and 30
        // dp; list items use the page's previewWidth. Height keeps the page's aspect ratio: width
        // 300 on a 1000x1400 page gives 420.
        int width = isSinglePage ? pageListener.width - parentView.getPaddingLeft() - parentView.getPaddingRight() - (int) (30 * DeviceUtils.density) : pageInfo.previewWidth;
        int height = (int) ((1f * width / imageWidth) * pageInfo.getPageHeight());

        // Over the cap, a single page keeps its width and only the height is clamped. A list item
        // shrinks both sides by the same factor: with a cap of 400, 300x600 becomes 200x400.
        if (height > MAX_PAGE_WIDTH) {
            if (isSinglePage) {
                height = MAX_PAGE_WIDTH;
            } else {
                width = (int) ((1f * MAX_PAGE_WIDTH / height) * width);
                height = MAX_PAGE_WIDTH;
            }
        }

        // The page's own pageWidth is the image width requested from the server, independent of
        // the displayed size.
        Parameters urlParameters = new Parameters(pageInfo.issueId, pageInfo.pageNumber, pageInfo.issueDate, null, pageInfo.version, null, imageWidth, null, null);

        final String previewUrl = urlBuilder.buildUrlWithParameters(url, urlParameters);
        final RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(imageView.getContext()).load(previewUrl);

        // The single page gets ImageTransformation; list items are decoded at their display size
        // through override.
        if (isSinglePage) {
            builder.apply(RequestOptions.bitmapTransform(new ImageTransformation()));
        } else {
            builder.apply(new RequestOptions().override(width, height));
        }

        builder.into(imageView);
        parentView.addView(imageView, new LinearLayout.LayoutParams(width, height));
        // The label is inflated without a parent, so its 40 dp high, bottom-aligned params are set
        // here, matching the image width.
        if (showLabel) {
            View label = LayoutInflater.from(imageView.getContext()).inflate(R.layout.page_set_bottom_label, null);
            ((TextView) label.findViewById(R.id.issue)).setText(pageInfo.issueTitle);
            ((TextView) label.findViewById(R.id.issue_date)).setText(pageInfo.issueDateLabel);
            LayoutParams params = new LayoutParams(width, (int) (40 * DeviceUtils.density));
            params.gravity = Gravity.BOTTOM;
            parentView.addView(label, params);
        }
        // Reads the pageSetController field at click time, so the listener passed to the latest
        // populate call receives the click. The newspaper id is the issue's cid when an issue is
        // attached, otherwise issueId.
        imageView.setOnClickListener(v -> pageSetController.onNewspaperClick(NewspaperInfo.create(pageInfo.issue != null ? pageInfo.issue.getCid() : pageInfo.issueId, pageInfo.issueDate)));
        return imageView;
    }

    public void setOuterPaddingNeeded(boolean outerPaddingNeeded) {
        this.outerPaddingNeeded = outerPaddingNeeded;
    }

    public final class PageSetAdapter extends RecycleCallbackAdapter {

        public List<PageInfo> items;
        public ArticlePreviewLayoutManager pageListener;

        public PageSetAdapter(List<PageInfo> items, ArticlePreviewLayoutManager pageListener) {
            this.items = items;
            this.pageListener = pageListener;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            final PageSetViewHolder holder = (PageSetViewHolder) rawHolder;
            boolean showLabel = position == 0;
            holder.card.removeAllViews();
            holder.thumbnail = addPageView(items.get(position), false, showLabel, pageListener, holder.card);
        }

        @Override
        public final int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; every holder wraps a fresh CardView.
            return new PageSetViewHolder(new CardView(getContext()));
        }
    }

    public final class PageSetViewHolder extends ItemViewHolder {

        public CardView card;
        public ImageView thumbnail;

        public PageSetViewHolder(View itemView) {
            super(itemView);
            this.card = (CardView) itemView;
            // List cards get a 4 dp elevation, against 2 dp for the single-page card.
            final int cornerRadius = (int) (4 * DeviceUtils.density);
            androidx.core.view.ViewCompat.setElevation(card, cornerRadius);
        }

        @Override
        public final void bind() {
            // Cancels any Glide request on the previous thumbnail and releases its resource; the
            // card's views are rebuilt in onBindViewHolder.
            if (thumbnail != null) {
                Glide.with(getContext()).clear(thumbnail);
            }
        }
    }

    /** Shows a shared page set: one view per page detail, at most MAX_PAGE_WIDTH high. */
    public final void populate(java.util.Set<Integer> pages, List<PageInfo> pageDetails, boolean isRTL, boolean showLabel, ArticleListener pageSetController, ArticlePreviewLayoutManager pageListener) {
        // Passing MAX_PAGE_WIDTH as the height makes a multi-page list exactly MAX_PAGE_WIDTH plus
        // 20 dp tall.
        populate(pageDetails, MAX_PAGE_WIDTH, isRTL, showLabel, pageSetController, pageListener);
    }
}
