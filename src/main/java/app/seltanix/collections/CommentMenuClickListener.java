/*
 * Shows the overflow menu for one comment when its menu button is tapped. The menu is a
 * SparseArray of titles whose keys are the action ids that MenuItemClickListener turns into
 * Handler messages. The user's own comments get CommentMenuItems, and other comments get
 * ReportMenuItems. The dialog is anchored to the row's context-menu view and is dismissed the
 * first time the row's layout changes.
 */
package app.seltanix.collections;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import app.ui.ItemListDialog;
import app.article.Comment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import java.util.Objects;

import app.di4.AppContainer;

public final class CommentMenuClickListener implements View.OnClickListener {
    public final CommentThreadAdapter.CommentViewHolder viewHolder;
    public final Handler handler;
    public final Comment comment;
    public final Service service;

    public CommentMenuClickListener(CommentThreadAdapter.CommentViewHolder commentViewHolder, Handler handler, Comment comment, Service service) {
        this.viewHolder = commentViewHolder;
        this.handler = handler;
        this.comment = comment;
        this.service = service;
    }

    /**
     * The listener argument is only null-checked; the title comes from the application context
     * held by AppContainer.
     */
    public static String getMenuTitle(CommentMenuClickListener commentMenuClickListener, int resId) {
        Objects.requireNonNull(commentMenuClickListener);
        return AppContainer.peekInstance().context.getString(resId);
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        // A comment counts as the user's own when service.updatedTime equals comment.userId, which
        // adds edit and delete; otherwise the report entry replaces them.
        SparseArray<String> sparseArray = this.service.updatedTime == this.comment.userId ? new CommentMenuItems(this) : new ReportMenuItems(this);
        if (AppContainer.peekInstance().getAppConfiguration().commentsConfig.shareDisabled) {
            // Key 0 is the share entry in both menus, so removing it hides sharing whichever menu
            // was built.
            sparseArray.remove(0);
        }
        ItemListDialog itemListDialog = new ItemListDialog(context, sparseArray);
        final ItemListDialog itemListDialog2 = itemListDialog;
        // The item click listener receives the item's key as its id, so the SparseArray keys
        // decide which action runs.
        itemListDialog.setItemClickListener(new MenuItemClickListener(this.handler, this.comment));
        itemListDialog2.showAnchoredTo(this.viewHolder.contextMenuView);
        // The listener removes itself on its first call, so each menu opening adds only one
        // dismiss hook to the recycled row view.
        this.viewHolder.itemView.addOnLayoutChangeListener(new RecyclerViewEx.LayoutSizeListener() {

            @Override // com.evsanor.pressreader.android.view.RecyclerViewEx.LayoutSizeListener
            public final void onLayoutSizeChanged() {
                CommentMenuClickListener.this.viewHolder.itemView.removeOnLayoutChangeListener(this);
                if (itemListDialog2.isShowing()) {
                    itemListDialog2.dismiss();
                }
            }
        });
    }
}
