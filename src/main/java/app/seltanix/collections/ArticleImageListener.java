/*
 * Opens a full-screen gallery when an image attached to a comment is tapped. The listener keeps
 * the comment's view holder, used only for its Context, and the list of image layouts that
 * CommentViewHolder built for that comment. On a click it puts an ArticleGallery inside a black,
 * title-less Dialog and backs it with an ArticleGalleryAdapter over that same list. The gallery
 * then opens on the tapped image.
 */
package app.seltanix.collections;

import android.app.Dialog;

import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import app.gallery.ArticleGalleryAdapter;
import issue.layout.ArticleLayout;

import java.util.List;
import java.util.Objects;

public final class ArticleImageListener implements ArticleImages.ImageClickListener {
    public final CommentThreadAdapter.CommentViewHolder viewHolder;
    public final List items;

    public ArticleImageListener(CommentThreadAdapter.CommentViewHolder commentViewHolder, List list) {
        this.viewHolder = commentViewHolder;
        this.items = list;
    }

    @Override // com.evsanor.pressreader.android.reading.simple.ArticleImages.ImageClickListener
    public final void onImageClick(ArticleLayout articleLayout) {
        CommentThreadAdapter.CommentViewHolder commentViewHolder = this.viewHolder;
        List list = this.items;
        Objects.requireNonNull(commentViewHolder);
        // A null layout is ignored, so no dialog is created or shown.
        if (articleLayout != null) {
            Dialog dialog = new Dialog(commentViewHolder.itemView.getContext(), android.R.style.Theme_Black_NoTitleBar);
            ArticleGallery articleGallery = new ArticleGallery(commentViewHolder.itemView.getContext(), null);
            dialog.setContentView(articleGallery);
            // Type 0 selects the DismissListener branch that only null-checks the gallery.
            dialog.setOnDismissListener(new DismissListener(articleGallery, 0));
            articleGallery.setAdapter(new ArticleGalleryAdapter(articleGallery, list, null));
            // indexOf compares with equals and searches the same list the adapter pages through,
            // so the gallery opens on the tapped thumbnail's index.
            articleGallery.setCurrentItem(list.indexOf(articleLayout));
            dialog.show();
        }
    }
}
