/*
 * Click listener that dismisses the dialog and opens the issue from the stored response without a
 * purchase, on every click.
 */
package app.account;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import java.util.Objects;

public final class IssuesClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper presenter;
    public final GetIssuesResponse response;

    public IssuesClickListener(OrderHelper orderHelper, GetIssuesResponse getIssuesResponse) {
        this.presenter = orderHelper;
        this.response = getIssuesResponse;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        OrderHelper orderHelper = this.presenter;
        GetIssuesResponse getIssuesResponse = this.response;
        Objects.requireNonNull(orderHelper);
        // There is no once-only flag here, so each click repeats both steps.
        dialogInterface.dismiss();
        orderHelper.openIssueWithoutPurchase(getIssuesResponse);
    }
}
