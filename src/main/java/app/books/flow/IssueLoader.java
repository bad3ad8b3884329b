/*
 * Prepares and starts an issue order. load copies the options and fields set by the caller into
 * the OrderHelper, then starts the order with callbacks that route results through the BaseRouter.
 * openIssue finishes an order by calling the confirm callback with didOrder. When an expired issue
 * was ordered and its library copy is not yet offline-ready, it first waits on the download,
 * keeping the callback and order state in pendingCallback and pendingExtra. Setters must run
 * before load, since load reads the fields once.
 */
package app.books.flow;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.NotificationHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.zubeteandroid.R;

import app.account.ObserverAdapter;
import app.account.OrderHelper;
import app.billing.PurchaseRequest;
import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;
import app.events.ArticleBinding;
import app.navigation.BaseRouter;
import app.newspaper.ui.EventConsumer;
import app.newspaper.ui.IdleTimeoutActivity;

import dagger.Lazy;
import timber.log.Timber;

import java.util.Date;

public final class IssueLoader {
    public final BaseRouter bookIssuesRepository;
    /**
     * The OrderHelper given to the constructor; load copies it into controller and configures it.
     */
    public final OrderHelper loader;
    /**
     * Holds the activity given to the constructor. It is passed to the router in both order
     * callbacks.
     */
    public final IdleTimeoutActivity publicationId;
    public final Lazy<NotificationHelper> serviceProvider;
    public final Lazy<MyLibraryCatalog> accountProvider;

    public String publicationKey;
    public Date issueDate;
    public Service service;

    public OrderHelper controller;
    public ProgressDialog progressDialog;
    /**
     * The download-event subscription made by openIssue.
     */
    public Disposable subscription;

    /**
     * Set by applyOptions and copied into the OrderHelper by load, under a different name at each
     * step. For example, LoadOptions.isExpanded becomes forceRefresh and then the order state's
     * showNoDigitalDialog.
     */
    public boolean forceRefresh;
    public boolean hasDigital;
    public boolean isDownloaded;
    public boolean isTrial;
    public boolean autoDownload;
    public boolean showPreview;
    public boolean openInBrowser;
    public boolean allowReadAloud;

    public Purchase purchase;

    public NewspaperInfo newspaperInfo;
    public OrderHelper.ConfirmCallback pendingCallback;
    public OrderHelper.OrderState pendingExtra;
    public OrderHelper.ConfirmCallback pendingCallbackAlt;
    public CompositeDisposable disposables = new CompositeDisposable();

    public IssueLoader(IdleTimeoutActivity activity,
                OrderHelper controller,
                BaseRouter bookIssuesRepository,
                Lazy<NotificationHelper> serviceProvider,
                Lazy<MyLibraryCatalog> accountProvider) {
        this.publicationId = activity;
        this.loader = controller;
        this.bookIssuesRepository = bookIssuesRepository;
        this.serviceProvider = serviceProvider;
        this.accountProvider = accountProvider;
    }

    public void dismissDialog() {
        // Dismissed only while shown. A failure to dismiss is logged rather than thrown.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable error) {
                Timber.e(error);
            }
        }
    }

    public void load() {
        // Closes any dialog left from an earlier call before the order starts.
        if (progressDialog != null) progressDialog.dismiss();
        controller = loader;

        // The helper's own orderState object is changed in place.
        OrderHelper.OrderState state = controller.orderState;
        state.issuePrefix = publicationKey;
        state.issueDate = new IssueDateInfo(issueDate);
        state.selectedService = service;
        state.showNoDigitalDialog = forceRefresh;
        controller.isLimitedDigitalEdition = hasDigital;
        controller.isLimitedDigitalAnytime = isDownloaded;
        controller.newspaperInfo = newspaperInfo;
        controller.isColored = autoDownload;
        controller.showSingleIssueAsLatest = isTrial;
        controller.isSubscriber = showPreview;
        controller.hasTrial = openInBrowser;
        controller.processAfterSignIn = allowReadAloud;

        // Only the first entry of purchase.getProducts() is passed on, so a purchase that holds several
        // entries keeps just one of them.
        if (purchase != null) {
            controller.pendingPurchase = new PurchaseRequest(purchase.getProducts().get(0), purchase.getPurchaseToken(), null);
        }

        // Success opens the issues from the activity. Failure hands the response, with false, to
        // the router fragment found for the activity.
        controller.orderCallback = new OrderHelper.OrderCallback() {
            @Override
            public void handleSuccess(GetIssuesResponse response) {
                bookIssuesRepository.openIssues(publicationId, response);
            }

            @Override
            public void handleFailure(GetIssuesResponse response) {
                bookIssuesRepository.openIssuesResult(BaseRouter.findRouterFragment(publicationId),
                        response, false);
            }
        };

        controller.confirmCallback = new ObserverAdapter(this);

        controller.openIssue();
    }

    public void openIssue(IdleTimeoutActivity activity,
                           OrderHelper.ConfirmCallback confirmCallback,
                           boolean didOrder,
                           boolean isExpired,
                           OrderHelper.OrderState extra) {
        // Only an issue that is both ordered and expired waits for a download. Any other
        // combination calls back right away with didOrder; for example, didOrder true and
        // isExpired false gives onResult(true).
        if (isExpired && didOrder) {
            MyLibraryCatalog catalog = accountProvider.get();
            // A missing issue date is passed to the lookup as null.
            MyLibraryItem item = catalog.findByPrefixAndDate(extra.issuePrefix,
                    extra.issueDate != null ? extra.issueDate.date : null);

            // No library item, or one that is already offline-ready, also skips the wait.
            if (item != null && !item.isOfflineReady()) {

                // A download already in progress gets no new dialog, but the subscription still
                // waits on it.
                if (!item.isDownloading()) {
                    progressDialog = serviceProvider.get()
                            .showProgressDialog(activity, activity.getText(R.string.dlg_processing), new LoadingViewHolder(this));
                    progressDialog.show();
                }

                // The wait starts with the item as it stands once it listens, so a download that
                // ended before it listened ends it too.
                subscription = ArticleBinding.observable().startWithItem(new ArticleBinding(item))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EventConsumer(this, 2),
                                // A failed wait still finishes the order: the dialog goes and the
                                // result is delivered as it stands.
                                error -> {
                                    Timber.e(error);
                                    dismissDialog();
                                    if (confirmCallback != null) {
                                        confirmCallback.onResult(didOrder);
                                    }
                                });
                // The ordered issue is asked of the download service (bound by its first request),
                // which tells of its progress, once the wait listens.
                item.download(false);

                // Kept on the loader for the later result; this path returns without calling the
                // callback.
                pendingCallback = confirmCallback;
                pendingExtra = extra;
                return;
            }
        }

        if (confirmCallback != null) {
            confirmCallback.onResult(didOrder);
        }
    }

    /**
     * Copies each option into the loader's flag of a different name and returns this for chaining.
     */
    public IssueLoader applyOptions(LoadOptions options) {
        newspaperInfo = options.info;
        hasDigital = options.isFavorite;
        isDownloaded = options.isRead;
        forceRefresh = options.isExpanded;
        isTrial = options.isSelected;
        autoDownload = options.isLocked;
        showPreview = options.showTitle;
        openInBrowser = options.isReadOnly;
        allowReadAloud = options.hideAds;

        return this;
    }

    /**
     * The option set for applyOptions. Every flag defaults to false except showCover, which
     * defaults to true.
     */
    public static final class LoadOptions {
        public boolean isFavorite = false;
        public boolean isRead = false;
        public boolean isExpanded = false;
        public boolean isSelected = false;
        public boolean isLocked = false;
        public boolean showCover = true;
        public boolean showTitle = false;
        public boolean hideAds = false;
        public boolean isReadOnly = false;

        public NewspaperInfo info;

        public LoadOptions(NewspaperInfo info) {
            this.info = info;
        }
    }
}
