/*
 * Consumer3 with four handlers chosen by kind: 0 logs a NewspaperView failure under its logTag and
 * reports it, 1 hides a CollectionEditDialog's progress and shows the error, 2 hides a gift view
 * holder's progress and toasts the error message, and any other kind shows a loaded bitmap in a
 * bookmark summary thumbnail sized to keep its aspect ratio.
 */
package app.newspaper.ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evsanor.pressreader.android.NewspaperView;

import app.feed.adapter.CampaignGiftViewHolder;
import logging.Logger;
import app.seltanix.collections.BookmarkCollectionsAdapter;
import app.navigation.BaseRouter;
import functions.Consumer3;
import app.translation.CollectionEditDialog;

public final class ResultConsumer implements Consumer3 {

    public final Object target;

    public final int kind;

    public ResultConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                NewspaperView view = (NewspaperView) this.target;
                Throwable throwable = (Throwable) value;

                String tag = view.logTag;
                Logger.Delegate logger = Logger.instance;

                // The tag is logged just before the report.
                logger.log(tag);
                logger.report(throwable);
                return;

            case 1:
                final CollectionEditDialog dialog = (CollectionEditDialog) this.target;
                Throwable err = (Throwable) value;

                int MAX_WIDTH = CollectionEditDialog.MAX_WIDTH;
                dialog.dismissProgress();
                dialog.showError(err);
                return;

            case 2:
                final CampaignGiftViewHolder vh = (CampaignGiftViewHolder) this.target;
                Throwable result = (Throwable) value;

                vh.hideProgress();
                // The toast is attached to the activity found from the item view's context and
                // shows the throwable's localized message.
                Toast.makeText(
                        BaseRouter.getActivity(vh.itemView.getContext()),
                        result.getLocalizedMessage(),
                        Toast.LENGTH_LONG
                ).show();

                return;

            default:
                BookmarkCollectionsAdapter.SummaryViewHolder holder = (BookmarkCollectionsAdapter.SummaryViewHolder) this.target;
                Bitmap event = (Bitmap) value;

                ViewGroup.LayoutParams params = holder.thumbnailView.getLayoutParams();

                // Width follows the bitmap's aspect ratio at the view's current height; e.g.
                // height 120 and a 400×200 bitmap give width 240. Before layout, getHeight() is 0,
                // so the width becomes 0.
                params.width = (int) (((float) holder.thumbnailView.getHeight() / 1.0F / (float) event.getHeight()) * (float) event.getWidth());

                // The params are set again so the new width is applied before the bitmap is shown.
                holder.thumbnailView.setLayoutParams(params);
                holder.thumbnailView.setImageBitmap(event);
        }
    }
}
