/*
 * An RxJava consumer that serves three unrelated targets, chosen by kind. Kind 0 and kind 1
 * receive an error. Any other kind receives the disposable of a new subscription. The target is
 * cast to the type that the kind expects.
 */
package app.translation;

import android.app.Activity;

import app.di4.AppContainer;
import app.feed.adapter.CampaignGiftViewHolder;
import app.navigation.BaseRouter;
import app.purchase.PurchaseCallback;
import app.purchase.PurchaseHolder;
import com.evsanor.zubeteandroid.R;

import java.util.Objects;

public final class TargetConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final Object target;

    public TargetConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            // The error handler for CollectionEditDialog.reloadCollections. It hands the throwable
            // to showError.
            case 0:
                ((CollectionEditDialog) this.target).showError((Throwable) value);
                return;
            // Hides the holder's progress, then shows an error dialog only when the view's context
            // leads to an activity.
            case 1: {
                CampaignGiftViewHolder holder = (CampaignGiftViewHolder) this.target;
                Throwable error = (Throwable) value;
                holder.hideProgress();
                Activity activity = BaseRouter.getActivity(holder.itemView.getContext());
                if (activity != null) {
                    String message = error.getMessage();
                    // A null message becomes an empty string, so the dialog body is never null.
                    String text = message == null ? "" : message;
                    AppContainer.peekInstance().getDataStore().createErrorDialog(activity, AppContainer.peekInstance().context.getString(R.string.error_dialog_title), text).show();
                }
                return;
            }
            // Receives the disposable of a starting subscription and shows a progress dialog built
            // with a PurchaseCallback around that disposable. The dialog is stored on the holder.
            default: {
                PurchaseHolder holder = (PurchaseHolder) this.target;
                io.reactivex.rxjava3.disposables.Disposable disposable = (io.reactivex.rxjava3.disposables.Disposable) value;
                Objects.requireNonNull(holder);
                holder.dialog = AppContainer.peekInstance().getDataStore().showProgressDialog(holder.context, holder.message, new PurchaseCallback(disposable));
                return;
            }
        }
    }
}
