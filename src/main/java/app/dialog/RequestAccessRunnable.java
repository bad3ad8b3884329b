/*
 * Action run after a gift is allocated: it builds issue load options from the campaign key, marks
 * them expanded and locked, and launches the issue dialog on the host activity.
 */
package app.dialog;

import app.books.flow.DialogLauncher;
import app.books.flow.IssueLoader;
import app.navigation.BaseRouter;
import app.newspaper.ui.HideBarsTask;
import app.newspaper.ui.IdleTimeoutActivity;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import io.reactivex.rxjava3.functions.Action;

public final class RequestAccessRunnable
  implements Action {
    public final GiftedIssueCampaignFragment fragment;

    public RequestAccessRunnable(GiftedIssueCampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        GiftedIssueCampaignFragment fragment = this.fragment;
        // The host activity must be an IdleTimeoutActivity or this cast fails.
        IdleTimeoutActivity activity = (IdleTimeoutActivity) BaseRouter.getHostActivity(fragment.getActivity());
        // Colons are stripped from the key before parsing, so "abc:123" is parsed as "abc123".
        IssueLoader.LoadOptions options = new IssueLoader.LoadOptions(NewspaperInfo.parse(fragment.campaign.info.key.replace(":", "")));
        options.isExpanded = true;
        options.isLocked = true;
        DialogLauncher.launch(activity, options, new HideBarsTask(fragment, 1));
    }
}
