/*
 * Receives the results of an account action on behalf of an OrderHelper. It shows an alert for a
 * link message, records a service call for the username, and on finish or completion clears the
 * pending external access before reloading the issue.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.NotificationHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import app.auth.AccountAction;
import app.newspaper.ui.ServiceLocator;

public final class ServiceCallback implements AccountAction.CompletionListener {
    public final OrderHelper owner;
    public final String username;

    public ServiceCallback(OrderHelper orderHelper, String str) {
        this.owner = orderHelper;
        this.username = str;
    }

    @Override
    public final void onLinkClicked(String str) {
        if (!this.owner.activity.isFinishing()) {
            OrderHelper orderHelper = this.owner;
            NotificationHelper notificationHelper = orderHelper.notifications;
            Context context = orderHelper.activity;
            notificationHelper.showAlert(context, context.getString(R.string.error_dialog_title), TextUtils.isEmpty(str) ? this.owner.activity.getString(R.string.error_user_authorization) : str).show();
        }
    }

    @Override
    public final void onFinished(String str, boolean z) {
        // The analytics event is recorded only when a current Service exists; the reload below
        // runs either way.
        Service service = ServiceLocator.getService();
        if (service != null) {
            this.owner.analyticsTracker.onServiceCall(this.username, service);
        }
        OrderHelper orderHelper = this.owner;
        // externalAccess is cleared before loadIssueAsync, so the reload does not see the old
        // access value.
        orderHelper.orderState.externalAccess = null;
        orderHelper.loadIssueAsync();
    }

    @Override
    public final void onComplete() {
        OrderHelper orderHelper = this.owner;
        orderHelper.orderState.externalAccess = null;
        orderHelper.loadIssueAsync();
    }
}
