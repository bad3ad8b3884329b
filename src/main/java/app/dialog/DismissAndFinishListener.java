/*
 * Dialog button listener that cancels the dialog and then finishes the GiftedIssueCampaignFragment
 * it was built with; which button was pressed is ignored.
 */
package app.dialog;

import android.content.DialogInterface;

import app.viewer.BaseFragment2;

public final class DismissAndFinishListener
  implements DialogInterface.OnClickListener {
    public final GiftedIssueCampaignFragment fragment;

    public DismissAndFinishListener(GiftedIssueCampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseFragment2 fragment = this.fragment;
        dialog.cancel();
        fragment.finish();
    }
}
