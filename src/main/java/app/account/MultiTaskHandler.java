/*
 * Several RxJava callbacks share this class, and the kind number chosen at construction selects
 * the branch that acts on target. As a Consumer it handles a device authorization error, finishes
 * a catalog update, pushes a list response into LiveData, or reloads a comments thread on a
 * comment event. As a Function it adds the user's library profile to an order's state, loads an
 * analytics profile, or delegates to a Kotlin function.
 */
package app.account;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileManager;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.auth2.AuthorizationPresenter;
import on.EventBus;
import comments.CommentEvent;
import app.di4.AppContainer;
import app.events.CatalogWithItems;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

import app.catalog4.SubscriptionParser;
import app.catalog4.SubscriptionStatusClient;

public final class MultiTaskHandler implements io.reactivex.rxjava3.functions.Function, io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final Object target;

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 0:
                        AuthorizationPresenter.handleDeviceAuthorizationError((AuthorizationPresenter) this.target, (Throwable) obj);
                return;
            case 1:
                        com.evsanor.pressreader.android.core.catalog.CatalogManager catalogManager = (com.evsanor.pressreader.android.core.catalog.CatalogManager) this.target;
                List list = (List) obj;
                // updating is cleared on both paths. If updatePending was set while this request
                // ran, its result is dropped and reload() runs. Otherwise the request is cleared,
                // and the update time and items language are saved under keys suffixed with the
                // language's ISO code. A CatalogWithItems event then carries the list.
                catalogManager.updating = false;
                if (catalogManager.updatePending) {
                    catalogManager.reload();
                } else {
                    catalogManager.request = null;
                    AppContainer.peekInstance().getUserPreferences().prefs.edit()
                            .putLong("CatalogUpdateDate_" + catalogManager.language.isoCode, new Date().getTime())
                            .putString("ITEMS_UPDATE_DATE_LANGUAGE_" + catalogManager.language.isoCode, catalogManager.itemsLanguage())
                            .apply();
                    EventBus.INSTANCE.post(new CatalogWithItems(catalogManager, list));
                }
                return;
            case 2:
                ((androidx.lifecycle.MutableLiveData) this.target).setValue((ListResponse) obj);
                return;
            default:
                int i = BaseCommentsThreadView.NO_VALUE;
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) this.target;
                CommentEvent commentEvent = (CommentEvent) obj;
                Objects.requireNonNull(baseCommentsThreadView);
                // The view and its adapter both receive the current service before the thread is
                // reloaded with that service for the same article.
                Service service = AppContainer.peekInstance().getServiceManager().getCurrentService();
                baseCommentsThreadView.service = service;
                baseCommentsThreadView.adapter.service = service;
                baseCommentsThreadView.load(service, baseCommentsThreadView.article, baseCommentsThreadView.getArticleId());
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                        OrderHelper orderHelper = (OrderHelper) this.target;
                SubscriptionState subscriptionState = (SubscriptionState) obj;
                OrderHelper.OrderState orderState = orderHelper.orderState;
                orderState.selectedIssue = subscriptionState;
                // Fallback result: the order state with selectedIssue set and no profile lookup.
                io.reactivex.rxjava3.core.Single single = io.reactivex.rxjava3.core.Single.just(orderState);
                Service service = orderHelper.orderState.selectedService;
                // The library profile is requested only for a non-null service that is checked and
                // not offline, and cached responses are allowed. A failed request or parse becomes
                // an empty SubscriptionData. ArticlesResponseHandler kind 0 then stores it in
                // orderState.externalAccess, so the chain still emits the order state.
                if (service != null && service.checked && !service.offline) {
                    com.evsanor.pressreader.android.core.net.RestRequest restRequest = new com.evsanor.pressreader.android.core.net.RestRequest(service, "user/library/profile");
                    restRequest.allowCache = true;
                    io.reactivex.rxjava3.core.Single response = restRequest.get();
                    SubscriptionParser subscriptionParser = SubscriptionParser.apply;
                    return response.map(subscriptionParser).onErrorReturnItem(new SubscriptionStatusClient.SubscriptionData()).map(new ArticlesResponseHandler(orderHelper, 0));
                }
                return single;

            case 1:
                        ProfileManager profileManager = (ProfileManager) this.target;
                com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile analyticProfile = (com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile) obj;
                Objects.requireNonNull(profileManager);
                // Loads the profile named by the incoming id and version through profileStore and
                // exposes the result as an Observable.
                return profileManager.loadProfile(analyticProfile.id, analyticProfile.version, profileManager.profileStore).toObservable();

            default:
                        // Any other kind treats target as a one-argument Kotlin function whose
                        // result must be a List.
                        return (List) ((Function1) this.target).invoke(obj);
        }
    }

    public MultiTaskHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
