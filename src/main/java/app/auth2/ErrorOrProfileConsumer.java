/*
 * Consumer with two unrelated modes. Zero reports an authorization failure for a given service.
 * Any other mode starts sharing an issue from an activity, using the JSON element it receives.
 */
package app.auth2;

import android.app.Activity;

import app.share.FirstPageSet;
import app.share.IssueShareConsumer;
import app.share.ShareUtils;
import app.article.IssuePages;
import rxfunctions.ErrorConsumers;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import observers.CallbackObserver;
import io.reactivex.rxjava3.core.Single;

import functions.Consumer3;

public final class ErrorOrProfileConsumer implements Consumer3 {
    public ErrorOrProfileConsumer(Object object, Object object2, int n) {
        this.mode = n;
        this.target = object;
        this.extra = object2;
    }

    public final int mode;

    public final Object target;

    public final Object extra;

    @Override
    public final void accept(Object object) {
        int n = this.mode;
        // A nonzero mode expects target to be an Activity and extra to be an IssuePages, and the
        // received object must be a JsonElement.
        if (n != 0) {
            Activity activity = (Activity)target;
            IssuePages pages = (IssuePages)extra;
            JsonElement element = (JsonElement)object;
            // The Single from createShare is subscribed below; its result goes to
            // IssueShareConsumer with the element and activity, and its error goes to the shared
            // missing handler.
            Single deferred = ShareUtils.createShare(activity, pages.issue, null, null, pages, new FirstPageSet());
            IssueShareConsumer consumer = new IssueShareConsumer(element, activity);
            ErrorConsumers.MissingHandler missingHandler = ErrorConsumers.missingHandler;
            deferred.subscribe(new CallbackObserver<>(consumer, missingHandler));
        } else {
            AuthorizationPresenter authorizationPresenter = (AuthorizationPresenter)target;
            Service service = (Service)extra;
            // Mode zero passes the service's id and its best name as the failure arguments.
            authorizationPresenter.onAuthorizationFailed(service.getId(), service.getBestName());
        }
    }
}
