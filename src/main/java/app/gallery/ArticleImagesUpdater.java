package app.gallery;

import com.evsanor.pressreader.android.reading.simple.ArticleImages;

/**
 * Re-lays out the article images at the view's current width, keeping the selection and the
 * document controller.
 */
public final class ArticleImagesUpdater implements Runnable {
    public final ArticleImages task;

    @Override
    public final void run() {
        ArticleImages articleImages = this.task;
        int width = articleImages.getWidth();
        articleImages.setImages(articleImages.images, articleImages.selectedImage, articleImages.pdfController, width);
    }

    public ArticleImagesUpdater(ArticleImages task) {
        this.task = task;
    }
}
