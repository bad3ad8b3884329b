/*
 * Dialog button listener that opens the home screen through the fragment's main router, then
 * cancels the dialog and finishes the fragment; navigation runs before the fragment is finished.
 */
package app.dialog;

import android.content.DialogInterface;

import app.di4.AppContainer;
import app.viewer.BaseFragment2;

public final class NavigateAndFinishListener
  implements DialogInterface.OnClickListener {
    public final GiftedIssueCampaignFragment fragment;

    public NavigateAndFinishListener(GiftedIssueCampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseFragment2 fragment = this.fragment;
        AppContainer.getInstance().getNavigator().openHome(fragment.getMainRouter(), "");
        dialog.cancel();
        fragment.finish();
    }
}
