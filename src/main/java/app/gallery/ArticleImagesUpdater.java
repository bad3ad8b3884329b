package app.gallery;

import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.ArticleImages.UpdateTask;

/**
 * Re-lays out the article images at the view's current width, keeping the selection and display
 * mode.
 */
public final class ArticleImagesUpdater implements Runnable {
    public final UpdateTask task;

    @Override
    public final void run() {
        ArticleImages articleImages = this.task.this$0;
        int width = articleImages.getWidth();
        articleImages.relayout(articleImages.images, articleImages.selectedImage, articleImages.displayMode, width);
    }

    public ArticleImagesUpdater(UpdateTask task) {
        this.task = task;
    }
}
