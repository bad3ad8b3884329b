/*
 * Produces an Optional thumbnail for an article and is run off the main thread by
 * ThumbnailLoader.requestThumbnail. When NetworkUtils.isNetworkStateChanged returns true, it loads
 * the article's imageUrl through Glide with a computed scale parameter. Otherwise it looks up the
 * article's layout in the loader's configuration, then reuses or creates an image file for it and
 * decodes that file to a bitmap. A missing layout, or no file produced, gives Optional.EMPTY.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import ep.odyssey.PdfDocument;

import app.storage2.ArticleImageFiles;
import app.account.NetworkUtils;
import app.account.Optional;
import app.di4.AppContainer;

import device.DeviceUtils;

import issue.layout.Article;
import issue.layout.ArticleLayout;
import issue.layout.Issue;
import issue.layout.PageRect;

import logging.Logger;


import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class ArticleThumbnailCallable implements Callable {

    public final ThumbnailLoader owner;
    public final model.Article item;

    public ArticleThumbnailCallable(ThumbnailLoader owner, model.Article item) {
        this.owner = owner;
        this.item = item;
    }

    public final Object call() throws Exception {
        ThumbnailLoader thumbnailLoader = this.owner;
        model.Article article = this.item;
        thumbnailLoader.getClass();
        // Default scale, used when the article has no bounds.
        int scale = 150;
        File file = null;
        Object result = null;
        Optional optional;
        if (NetworkUtils.isNetworkStateChanged()) {
            if (!TextUtils.isEmpty(article.imageUrl)) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(AppContainer.peekInstance().context.getApplicationContext()).asBitmap();
                // The separator is "&" if the URL already has a query string and "?" otherwise.
                StringBuilder url = new StringBuilder().append(article.imageUrl).append(article.imageUrl.contains("?") ? "&" : "?")
                        .append("scale=");
                Rect rect = article.bounds;
                if (rect != null) {
                    Point screenSize = DeviceUtils.getScreenSize(AppContainer.peekInstance().context.getApplicationContext());
                    // The scale is the percentage that fits the bounds into the screen width minus
                    // 50 or into half the screen height, whichever is smaller, capped at 400. For
                    // example, on a 1080x1920 screen with 500x400 bounds: 1030/500 = 2.06 and
                    // 960/400 = 2.4, so the scale is 206.
                    scale = Math.min(400,
                            (int) (Math.min((float) (screenSize.x - 50) / rect.width(), screenSize.y / 2.0F / rect.height()) * 100.0F));
                }
                // In Glide, Integer.MIN_VALUE for both sizes requests the original size. get()
                // blocks this background thread until the bitmap arrives, and a load failure
                // propagates out of call.
                result = requestBuilder.load(url.append(scale).toString()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
            optional = Optional.of(result);
        } else {
            ArticleLayout layout = article.getLayout() != null ? thumbnailLoader.configuration.layoutFor(article.getLayout()) : null;
            if (layout != null) {
                int width = thumbnailLoader.configuration.width;
                PageRect articleRect = layout.rect;
                if (articleRect != null) {
                    int rectWidth = articleRect.width;
                    // Rects that are at least as wide as they are tall and at least 150 wide, and
                    // layouts with no rect, have the configured width divided by the density. For
                    // example, 600 at density 2.0 becomes 300. Other rects keep the configured
                    // width.
                    if (rectWidth >= articleRect.height && rectWidth >= 150) {
                        width = (int) (width / DeviceUtils.density);
                    }
                } else {
                    width = (int) (width / DeviceUtils.density);
                }
                render: {
                    if (articleRect != null) {
                        Article pdfArticle = layout.article;
                        if (pdfArticle != null) {
                            Issue issue = pdfArticle.issue;
                            if (issue != null && issue.getStorage() != null) {
                                File directory = pdfArticle.issue.getStorage().getDirectory("article_html_image/");
                                // The cached file name joins the issue id, article title, layout
                                // id, width and a fixed "h1". A non-empty existing file is reused
                                // without rendering again.
                                file = new File(directory,
                                        String.format(Locale.US, "%s_%s_%s_w%sh%s", pdfArticle.issue.getId(), pdfArticle.getTitle(), layout.id,
                                        Integer.valueOf(width), Integer.valueOf(1)));
                                if (file.exists() && file.length() != 0L) {
                                    result = file;
                                } else {
                                    try {
                                        PdfDocument.isPDFSupported();
                                        file = ArticleImageFiles.createImage(layout, width, true);
                                        result = file;
                                        // When createImage returns null, a preview image 400 wide
                                        // is tried instead. Either way, control leaves the render
                                        // block here.
                                        if (result != null) {
                                            break render;
                                        }
                                        file = ArticleImageFiles.createPreviewImage(layout, 400);
                                        result = file;
                                        break render;
                                    } catch (Throwable th) {
                                        Logger.error(th);
                                    }
                                    file = ArticleImageFiles.createImage(layout, width, true);
                                    result = file;
                                }
                            } else {
                                // Without issue storage, or without a PDF article, the image is
                                // created directly with no cache lookup.
                                file = ArticleImageFiles.createImage(layout, width, true);
                                result = file;
                            }
                        } else {
                            file = ArticleImageFiles.createImage(layout, width, true);
                            result = file;
                        }
                    }
                }
                // With a null rect or no created image, file stays null and the result is empty.
                optional = file != null ? Optional.of(BitmapFactory.decodeFile(file.getAbsolutePath())) : Optional.EMPTY;
            } else {
                optional = Optional.EMPTY;
            }
        }
        return optional;
    }
}
