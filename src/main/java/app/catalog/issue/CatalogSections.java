package app.catalog.issue;

import app.branding.NotificationTitlesItem;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * What the issue (order) screen shows of one title: the order being made, the title's newspapers
 * per service, its issue dates, its supplements and the groups of other items below it.
 */
public final class CatalogSections {

    /** The issue being ordered: the title, the chosen date and service and the order options. */
    public static final class IssueOrder {
        public String cid;
        public IssueDateInfo selectedDate;
        public Service service;
        public boolean isWithSupplements;
        public boolean isAutoDownload;
        public app.account.SubscriptionState subscriptionStatus;

        public String getKey() {
            return cid;
        }
    }

    /** A group of items under the issue: the title's supplements or its other issues. */
    public static final class Group {
        public enum Type {
            SUPPLEMENTS,
            LATEST_ISSUES
        }

        public final Type type;
        public final ArrayList<Publication> items = new ArrayList<>();
        public String title;
        public int titleRes;

        public Group(Type type) {
            this.type = type;
        }
    }

    public IssueOrder mIssueOrder = new IssueOrder();
    public Publication mSelectedNewspaper;
    public Publication mParentNewspaper;
    public List<IssueDateInfo> mIssueDates;
    public Service mPreferedService;
    public ArrayList<Group> mSubItems = new ArrayList<>();
    public List<Publication> mSupplements;
    public List<Service> mServices = new LinkedList<>();
    public List<Service> mAvailableServices = new ArrayList<>();
    public boolean mIsDownloading;
    public boolean mFirstLoad = true;
    public boolean mFavorite;
    public NotificationTitlesItem mNotificationTitles;

    public List<Service> getServices() {
        return mServices;
    }

    public NotificationTitlesItem getNotificationTitlesItem() {
        return mNotificationTitles;
    }

    public void setNotificationTitlesItem(NotificationTitlesItem titles) {
        mNotificationTitles = titles;
    }

    /**
     * The title's newspapers as the catalog found them, one per service: the first is the one
     * shown, its parent (or itself) heads the supplements, and their services are the ones the
     * issue can be ordered from.
     */
    public void onNewspapersLoaded(List<Publication> newspapers, NewspaperFilter filter) {
        List<Service> services = new LinkedList<>();
        for (Publication newspaper : newspapers) {
            for (Service service : newspaper.getServices()) {
                if (!services.contains(service)) {
                    services.add(service);
                }
            }
        }
        mServices = services;
        mAvailableServices = new ArrayList<>(services);
        mSelectedNewspaper = newspapers.isEmpty() ? null : newspapers.get(0);
        if (mSelectedNewspaper != null) {
            mParentNewspaper = mSelectedNewspaper.parent != null ? mSelectedNewspaper.parent : mSelectedNewspaper;
            mFavorite = mSelectedNewspaper.isFavorite();
        }
        // The order goes to the preferred service when it carries the title, else to the first one.
        if (mIssueOrder.service == null || !services.contains(mIssueOrder.service)) {
            mIssueOrder.service = services.contains(mPreferedService) ? mPreferedService : services.isEmpty() ? null : services.get(0);
        }
    }

    /** The supplements of the shown title: the sub-publications of its parent. */
    public void load() {
        Publication parent = mParentNewspaper;
        List<Publication> supplements = new ArrayList<>();
        if (parent != null && parent.subPublications != null) {
            supplements.addAll(parent.subPublications);
        }
        mSupplements = supplements;
        // The title's issue dates on the order's service, newest first: the calendar's dates, the
        // previous and next issue and the other issues below it. A failed load leaves none.
        Service service = mIssueOrder.service;
        if (mSelectedNewspaper != null && service != null) {
            String cid = mSelectedNewspaper.cid;
            try {
                mIssueDates = new app.catalog.lambdas.IssueDatesFetcher(java.util.Collections.singletonList(cid), new kotlin.Pair<>(service, cid), false,
                        app.di4.AppContainer.getInstance().getLatestIssuesRepository(), new java.util.concurrent.atomic.AtomicReference<>()).call();
            } catch (Exception e) {
                timber.log.Timber.e(e);
                mIssueDates = null;
            }
        }
    }

    /** The issue being ordered; its key is the title's cid. */
    public IssueOrder getIssue() {
        return mIssueOrder;
    }

    private List<Publication> mEditions = new ArrayList<>();

    /** The title's newspapers as last loaded, one per service. */
    public List<Publication> getEditions() {
        return mEditions;
    }

    public void setEditions(List<Publication> editions) {
        mEditions = editions;
        onNewspapersLoaded(editions, null);
    }

    /** Set while the shown title waits to be switched to the current service. */
    public boolean pending;

    /** The order, read for the service it is placed with. */
    public IssueOrder getServiceState() {
        return mIssueOrder;
    }

    /** The parent title of the shown one, whose editions are listed. */
    public Publication getParentItem() {
        return mParentNewspaper;
    }
}
