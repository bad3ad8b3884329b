/*
 * Image view that shows an issue thumbnail loaded through Glide at a given size. loadThumbnail
 * sizes the view, blanks it, cancels any earlier request aimed at this view and starts a new one
 * built by the IssueThumbnailParams source. setViewImageBitmap lets the BitmapViewListener side
 * push a bitmap in directly, and clearThumbnail undoes a load.
 */
package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import bitmap.ImageTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.zubeteandroid.R;

import app.imageloader.BitmapRequest;
import app.imageloader.ImageLoaderManager;
import app.imageloader.IssueThumbnailParams;

import logging.Logger;

import app.ui.BitmapViewListener;

import com.bumptech.glide.request.RequestOptions;

public class NewspaperThumbnailView extends AppCompatImageView implements BitmapViewListener {

    public int width;
    public int height;

    public BitmapRequest source;

    public NewspaperThumbnailView(Context context) {
        super(context);
    }

    public NewspaperThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewspaperThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width and height are stored and written into the layout params, which are created when the
     * view has none yet.
     */
    public final void loadThumbnail(int width, int height, IssueThumbnailParams thumbnailSource) {
        this.width = width;
        this.height = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
        } else {
            lp.width = this.width;
            lp.height = this.height;
        }

        source = thumbnailSource;

        // Blanking first and clearing the earlier Glide request keep a stale image, or a late
        // result from a previous source, from showing on this view.
        setImageBitmapInternal(null);

        Glide.with(this).clear(this);
        RequestBuilder<Bitmap> request = source.createRequest(this);
        // A null request from the source leaves the view blank; otherwise the bitmap passes
        // through ImageTransformation before reaching the view.
        if (request != null) {
            request.apply(RequestOptions.bitmapTransform(new ImageTransformation()))
                    .into(this);
        }

        invalidate();
    }

    public final void clearThumbnail(){

        // A failure from Glide here is logged instead of thrown, so the tag and bitmap are still
        // reset below.
        try{
            Glide.with(this).clear(this);
        }catch (IllegalArgumentException ex){
            Logger.error(ex);
        }

        // reads the shared loader instance, which initializes its class
        ImageLoaderManager manager = ImageLoaderManager.instance;

        // Drops whatever is stored under the add_comment tag key, then the shown bitmap.
        setTag(R.id.add_comment, null);
        setImageBitmap(null);

    }

    @Override
    public void setViewImageBitmap(Bitmap result) {
        setImageBitmapInternal(result);
    }

    private void setImageBitmapInternal(Bitmap bitmap){
        setImageBitmap(bitmap);
    }


}
