/*
 * Clears the owning gift holder's dialog field when its dialog is cancelled, so the holder stops
 * pointing at a closed dialog.
 */
package app.feed.adapter;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final CampaignGiftViewHolder owner;
    public CancelListener(CampaignGiftViewHolder gift) {
        owner = gift;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        owner.dialog = null;
    }
}
