/*
 * Click listener that, once per shared flag, ends the order confirmation and then passes the
 * stored issues response to the order callback as a failure.
 */
package app.account;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import java.util.Objects;

public final class IssueSelectListener implements DialogInterface.OnClickListener {
    public final ValueHolder flag;
    public final OrderHelper presenter;
    public final GetIssuesResponse response;

    public IssueSelectListener(OrderHelper orderHelper, ValueHolder valueHolder, GetIssuesResponse getIssuesResponse) {
        this.presenter = orderHelper;
        this.flag = valueHolder;
        this.response = getIssuesResponse;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        ValueHolder valueHolder = this.flag;
        GetIssuesResponse getIssuesResponse = this.response;
        Objects.requireNonNull(orderHelper);
        // The holder must contain a Boolean; the first click sets it TRUE, so any later click
        // sharing it does nothing.
        if (!((Boolean) valueHolder.value).booleanValue()) {
            valueHolder.value = Boolean.TRUE;
            dialogInterface.dismiss();
            // finishConfirm(false) runs before the callback, so the confirmation is closed by the
            // time handleFailure sees the response.
            orderHelper.finishConfirm(false);
            OrderHelper.OrderCallback orderCallback = orderHelper.orderCallback;
            // With no orderCallback set, the response is dropped after the dialog closes.
            if (orderCallback != null) {
                orderCallback.handleFailure(getIssuesResponse);
            }
        }
    }
}
