/*
 * Holds the in-memory list of library items, loads it lazily from the "my_library_items" table and
 * merges it with a service's "get-messages" response. syncWithService sends the unreported open
 * statistics from "my_library_stats" with the request. Listeners parse each message element into
 * items and fill the two lists it was given. It then merges those lists into the item list and the
 * database, matches ads, prunes and posts events. pruneItems drops items by expiration, clock, CID
 * overlap and a per-CID limit, and cleanupReportedStats deletes the folders of reported issues no
 * longer held. Writers take the static write lock and scans take its read lock.
 */
package app.consumers;

import android.database.Cursor;
import android.sax.Element;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.zubeteandroid.R;

import app.account.NewspaperAccess;
import app.account.ValueHolder;
import app.auth2.ServiceFieldListener;
import app.auth2.ServiceTextListener;
import app.auth2.ServiceValueListener;
import app.auth2.ServiceXmlListener;
import app.books.flow.MessageComparator;
import app.catalog4.NewsstandInfoBuilder;
import app.catalog4.ServerRequest;
import app.data.DbQueries;
import app.di4.AppContainer;
import app.document.MyLibraryDocumentItem;
import on.EventBus;
import logging.Logger;
import app.sharing.DiggitFlagListener;
import app.storage.IssueFiles;
import pg.ThreadLocalHolder;
import app.catalog4.DateFormats;
import ads.NewsstandIssueInfo;
import issue.layout.ElementTextListener;
import issue.layout.ExpirationDateListener;
import issue.layout.Page;
import issue.layout.PageRect;
import issue.layout.WordpressFlagListener;
import mylibrary.MyLibraryBookItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MyLibraryCatalog {
    /**
     * Static, so it is shared by every catalog instance; list mutations take its write lock and
     * scans of the live list take its read lock.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Stays null until getItems first loads it, and stays null if that load got no cursor; addItem
     * and removeItem skip the list while it is null.
     */
    public ArrayList<MyLibraryItem> items;
    /** What My library's reload clears (LoadItemsCallable); the live items stay, as the downloads and orders hold them. */
    public ArrayList<MyLibraryItem> cachedItems;

    public static final class ReportsSentEvent {}
    public static final class LibraryChangedEvent {}

    /**
     * SimpleDateFormat keeps mutable state, so findByCidAndDate formats with it only inside a
     * block synchronized on this field.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static volatile boolean loading;
    public ServiceManager catalog;

    public MyLibraryCatalog(ServiceManager serviceManager) {
        catalog = serviceManager;
    }

    /**
     * Synchronized on the instance, like sync, so two merges on one catalog never overlap.
     * affectedItems gets new or updated items inserted or swapped in, and affectedItems1 gets
     * re-download or replacement handling. When ignore is true the refresh time is left alone. The
     * result only says whether sending and parsing the request threw. The merge below runs either
     * way on whatever the lists hold.
     */
    public final synchronized boolean syncWithService(Service service, List<MyLibraryItem> affectedItems, List<MyLibraryItem> affectedItems1, boolean ignore) {
        boolean success;
        ValueHolder<MyLibraryItem> valueHolder = new ValueHolder<>();
        // Collected by the message start listener during parsing; anything in it after the request
        // is sent on in a SendReportsTask.
        ArrayList stats = new ArrayList<>();
        // Maps the random guid written into each open report back to its issue id, so the response
        // listener can tell which stats rows the server accepted.
        HashMap<UUID, String> statsMap = new HashMap<>();
        ServerRequest xmlRequest = new ServerRequest("get-messages", false);
        StringBuilder statsXml = new StringBuilder();
        String[] projection = new String[]{"issue_id", "open_time"};
        // Only rows with reported=0 are sent, so each open is reported until the response listener
        // marks it.
        Cursor cursor = DbQueries.query(AppContainer.getInstance()
                .databaseHelper.getDatabase(), "my_library_stats", projection, "reported=0", null, null);
        if (cursor != null) {
            try {
                // The print-reports wrapper is written only when at least one unreported row
                // exists; an empty table sends no wrapper at all.
                if (cursor.getCount() > 0) {
                    statsXml.append("<print-reports>");
                    int colIssueId = cursor.getColumnIndex("issue_id");
                    int colOpened = cursor.getColumnIndex("open_time");
                    while (cursor.moveToNext()) {
                        String issueId = cursor.getString(colIssueId);
                        String opened = cursor.getString(colOpened);
                        // A fresh guid per row, so two opens of the same issue become two separate
                        // report entries with their own keys in statsMap.
                        UUID uuid = UUID.randomUUID();
                        statsMap.put(uuid, issueId);
                        // Each row becomes one element such as an open tag carrying guid, issueid
                        // set to the row's issue_id, and datetime set to its open_time, inserted
                        // as stored.
                        statsXml.append(String.format("<open guid=\"%s\" issueid=\"%s\" datetime=\"%s\" />", uuid, issueId, opened));
                    }
                    statsXml.append("</print-reports>");
                }
            } finally {
                cursor.close();
            }
        }
        // Appended on every call, so extraXml is never empty even when there are no stats to
        // report.
        statsXml.append("<thumbnail-width>768</thumbnail-width>");
        xmlRequest.extraXml = statsXml.toString();

        // Registered on open-reports-result/open so the server's acknowledgement of each guid
        // reaches ReportedStatsListener together with statsMap.
        StartElementListener elementListener = new ReportedStatsListener(MyLibraryCatalog.this, statsMap);
        xmlRequest.responseElement.getChild("open-reports-result").getChild("open").setStartElementListener(elementListener);

        // One timestamp, taken before sending, is shared through the holder with the start
        // listener for every message in this response.
        ValueHolder<Long> currentTime = new ValueHolder<Long>();
        currentTime.value = System.currentTimeMillis();

        // A new format per call, so the listeners parsing message dates share no formatter with
        // other threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        Element element = xmlRequest.responseElement.getChild("message");

        // Gets the same valueHolder that every child listener below receives, so the child fields
        // are written into whatever item this listener places in the holder.
        IssueEntryStartListener elementListener2 = new IssueEntryStartListener(currentTime, affectedItems, valueHolder, stats, affectedItems1,simpleDateFormat, service);

        element.setStartElementListener(elementListener2);
        // Each child tag of a message gets its own end-text listener that writes one field through
        // the shared holder; the listeners run as the parser reaches each closing tag.
        element.getChild("issue-id").setEndTextElementListener(new DocumentIdListener(valueHolder));
        element.getChild("title").setEndTextElementListener(new StringOrListElementListener(valueHolder, 0));
        element.getChild("pages").setEndTextElementListener(new IntOrNullElementListener(valueHolder, 0));
        element.getChild("enable-smart").setEndTextElementListener(new ElementTextListener(valueHolder, 1));
        element.getChild("parent-name").setEndTextElementListener(new ServiceTextListener(valueHolder, 1));
        element.getChild("supplement-name").setEndTextElementListener(new ServiceXmlListener(valueHolder, 1));
        element.getChild("parent-cid").setEndTextElementListener(new ServiceFieldListener(valueHolder, 1));
        element.getChild("country").setEndTextElementListener(new ServiceValueListener(valueHolder, 1));
        element.getChild("language").setEndTextElementListener(new LanguageListener(valueHolder, 0));
        element.getChild("sound-disabled").setEndTextElementListener(new IntValueListener(valueHolder, 0));
        element.getChild("pelridor-disabled").setEndTextElementListener(new IssueBoolFlagListener(valueHolder));
        element.getChild("bookmarks-restricted").setEndTextElementListener(new BookmarksFlagListener(valueHolder, 0));
        element.getChild("page-printing-disabled").setEndTextElementListener(new StringTextListener(valueHolder, 0));

        element.getChild("article-printing-disabled").setEndTextElementListener(new IssueSmartFlagListener(valueHolder));
        element.getChild("comments-disabled").setEndTextElementListener(new CommentsFlagListener(valueHolder));
        element.getChild("article-email-sharing-disabled").setEndTextElementListener(new EmailSharingFlagListener(valueHolder));
        element.getChild("diggit-disabled").setEndTextElementListener(new DiggitFlagListener(valueHolder, 1));
        element.getChild("delicious-disabled").setEndTextElementListener(new FlagOrCounterElementListener(valueHolder, 0));
        element.getChild("facebook-disabled").setEndTextElementListener(new BooleanElementListener(valueHolder, 0));
        element.getChild("twitter-disabled").setEndTextElementListener(new FlagOrTextElementListener(valueHolder, 0));
        element.getChild("livejournal-disabled").setEndTextElementListener(new LivejournalFlagListener(valueHolder, 0));
        element.getChild("wordpress-disabled").setEndTextElementListener(new WordpressFlagListener(valueHolder, 1));
        element.getChild("evernote-disabled").setEndTextElementListener(new FlagElementListener(valueHolder, 0));
        element.getChild("instapaper-disabled").setEndTextElementListener(new InstapaperFlagListener(valueHolder, 0));
        element.getChild("onenote-disabled").setEndTextElementListener(new OnenoteFlagListener(valueHolder, 0));
        element.getChild("translation-disabled").setEndTextElementListener(new TranslationFlagListener(valueHolder,0));
        element.getChild("translation-disabled-by-publisher").setEndTextElementListener(new PublisherTranslationFlagListener(valueHolder));
        element.getChild("copy-article-disabled").setEndTextElementListener(new CopyArticleFlagListener(valueHolder));
        element.getChild("vote").setEndTextElementListener(new VoteListener(valueHolder));
        element.getChild("get-license-url3").setEndTextElementListener(new IssueUrlListener(valueHolder, service));
        element.getChild("expiration-date").setEndTextElementListener(new ExpirationDateListener(valueHolder, 1));
        try {
            // Everything the listeners collect is read right after this returns. A throw skips the
            // reports task and yields false, but the merge still runs.
            xmlRequest.sendRequestWithDefaultTimeout(service, null);
            if (!stats.isEmpty()) {
                // Sent from a copy because stats is cleared right after, while the task runs later
                // on the shared executor.
                ArrayList stats2 = new ArrayList<>(stats);
                TaskExecutor.shared.execute(new SendReportsTask(service, stats2));
            }
            success = true;
        } catch (Throwable e) {
            Logger.logError(e);
            success = false;
        }

        // Cleared so no report list outlives this call; the task already holds its own copy.
        stats.clear();
        boolean hasChanges = false;
        // Sorted with MessageComparator so items are merged in that order. Each item is first
        // filled in from the publication catalog, then matched to the list by its first 12
        // issue-code characters.
        if (!affectedItems.isEmpty()) {
            Collections.sort(affectedItems, new MessageComparator());
            for (int i = 0; i < affectedItems.size(); ++i) {
                MyLibraryItem item = affectedItems.get(i);
                // When the service has no publication for the CID, the item keeps the type,
                // schedule and status it was parsed with.
                Publication publication = AppContainer.getInstance().getNetworkClient().findNewspaper(service, item.getCid());
                if (publication != null) {
                    item.publicationType = publication.type;
                    item.scheduleText = publication.schedule;
                    int type = publication.radioAvailable?1:0;
                    item.type = type;
                    int downloadCount = publication.downloadCount;
                    // Negative download counts are clamped, so -1 gives a status of 0 and 5 stays
                    // 5.
                    if (downloadCount <= 0) {
                        downloadCount = 0;
                    }
                    item.status = downloadCount;
                }

                // The issue code must be at least 12 characters long or substring throws.
                // findByPrefix returns the first list item whose code starts with these 12
                // characters, in list order.
                String substring = item.issueCode.substring(0, 12);
                MyLibraryItem found = this.findByPrefix(substring);
                if (found != null) {
                    // Only a purchased match is swapped for the new item; a match that is not
                    // purchased leaves the list and the database untouched for this entry.
                    if(found.purchased) {
                        // The new item takes over the old row id and last access, so the update
                        // below writes the existing row instead of adding one.
                        item.serverId = found.serverId;
                        item.lastAccess = found.lastAccess;
                        long modifiedTime = found.modifiedTime;
                        // Modified time and size carry over only when positive, so zero in the old
                        // item never hides a value the server sent.
                        if(modifiedTime > 0L) {
                            item.modifiedTime = modifiedTime;
                        }

                        // The same local is reused for the size in bytes; the positive-only rule
                        // is the same.
                        modifiedTime = found.sizeBytes;
                        if(modifiedTime > 0L) {
                            item.sizeBytes = modifiedTime;
                        }

                        // The database row is updated before the list swap, and the swap happens
                        // under the write lock so readers never see both or neither item.
                        ThreadLocalHolder.update(item);
                        item.notifyChanged();
                        lock.writeLock().lock();

                        getItems().remove(found);
                        getItems().add(item);

                        lock.writeLock().unlock();
                    }
                }else {
                    // No item shares the prefix, so the item gets a new row, and the id returned
                    // by the insert becomes its serverId.
                    item.prepareForInsert();
                    item.serverId = ThreadLocalHolder.insert(item);
                    item.notifyChanged();

                    affectedItems.add(item);
                    lock.writeLock().lock();
                    getItems().add(item);
                    lock.writeLock().unlock();
                }
            }

            // Any non-empty list counts as a change, even when every match was a non-purchased
            // item that was skipped.
            hasChanges = true;
        }

        // For each item whose prefix matches, an identical issue code means the issue is
        // downloaded again from scratch. A different code under the same prefix replaces the old
        // item. Items with no match are ignored.
        if (!affectedItems1.isEmpty()) {
            Collections.sort(affectedItems1, new MessageComparator());

            for(int i = 0; i < affectedItems1.size(); ++i) {
                MyLibraryItem item = affectedItems1.get(i);
                String issueCode = item.issueCode.substring(0, 12);
                MyLibraryItem found = findByPrefix(issueCode);
                if (found != null) {
                    if (found.getIssueCode().equals(item.getIssueCode())) {
                        if(found.isDownloadRequested()) {
                            // A pending download is cancelled first so it cannot write into the
                            // layout that is deleted next.
                            found.cancelDownloadTask();
                        }

                        found.getLayoutFile().delete();
                        // clear state bits 1 and 8 and download the issue again
                        int flags = found.getStateFlags();
                        // Example: flags 13 (8 + 4 + 1) become 4; every other bit is kept.
                        found.stateFlags.set(flags & ~8 & ~1);
                        // Download starts only when none is running, so an issue that is already
                        // downloading is not started twice.
                        if(!found.isDownloading()) {
                            found.download(true);
                        }
                    } else {
                        long modifiedTime = found.modifiedTime;
                        if (modifiedTime > 0L) {
                            item.modifiedTime = modifiedTime;
                        }

                        modifiedTime = found.sizeBytes;
                        if(modifiedTime > 0L) {
                            item.sizeBytes = modifiedTime;
                        }

                        // The write lock spans removing the old item and inserting the new one, so
                        // readers never see the prefix held by both items or by neither.
                        lock.writeLock().lock();

                        found.removeFromLibrary();
                        item.serverId = ThreadLocalHolder.insert(item);

                        getItems().add(item);
                        lock.writeLock().unlock();
                    }

                    // Set only when an item matched, unlike the first list, which counts as a
                    // change even without matches.
                    hasChanges = true;
                }
            }
        }

        if (AppContainer.getInstance().getAppConfiguration().adsConfig.enabled) {
            // Held while iterating the live list, so no other writer can change it during the ad
            // matching; any exception is logged and the lock is still released.
            lock.writeLock().lock();

            try {
                // Infos are built from the default service, not the service passed in, and every
                // library item is then matched against them.
                List<NewsstandIssueInfo> newsstandIssueInfos = NewsstandInfoBuilder.build(AppContainer.getInstance().getServiceManager().getDefaultService(), getItems());

                for (MyLibraryItem library_item : getItems()) {
                    NewsstandIssueInfo.matchIssue(newsstandIssueInfos, library_item);
                }
            } catch (Exception exc) {
                Logger.logError(exc);
            }

            lock.writeLock().unlock();
        }

        if (hasChanges) {
            // pruneItems removes from the list it is given, so it gets a copy. The items it drops
            // are taken out of the library through removeFromLibrary rather than through this
            // list.
            ArrayList<MyLibraryItem> copy = new ArrayList<>(getItems());
            pruneItems(copy);
            // ReportsSentEvent goes out only when the second list had entries, even if none of
            // them matched.
            if (!affectedItems1.isEmpty()) {
                EventBus.defaultBus.post(new ReportsSentEvent());
            }

            EventBus.defaultBus.post(new LibraryChangedEvent());
            if(!ignore) {
                // Setting -1 is skipped when ignore is true; sync always passes false.
                AppContainer.getInstance().getSettings().setRefreshTime(-1L);
            }
        }

        return success;
    }

    /**
     * Runs four passes in a fixed order: purchase expiration, clock tampering or end date,
     * purchased items shadowed by a regular item of the same CID, and the per-CID limit. Each pass
     * iterates a snapshot so items can be removed from the list mid-loop, and every removed item
     * also gets removeFromLibrary. A single LibraryChangedEvent is posted if any pass removed
     * something; an empty list does nothing.
     */
    public static void pruneItems(List<MyLibraryItem> items) {
        if (!items.isEmpty()) {
            boolean updateLibrary = false;
            long now = System.currentTimeMillis();
            // The period in days comes from a string resource, with 14 passed as the fallback for
            // the parse.
            int maxExpirationDaysAfterBoughtCount = DateFormats.parseIntOrDefault(AppContainer.getInstance().context.getString(R.string.purchase_advice_expiration_period), 14);
            boolean expirationDisabled = AppContainer.getInstance().getAppConfiguration().options.expirationDisabled;

            //remove purchased items whose expiration date or purchase period has passed
            for (MyLibraryItem item : new ArrayList<>(items)) {
                // Only unopened purchased items qualify, and the whole pass is skipped when the
                // configuration disables expiration.
                if (!item.isOpened && item.purchased && !expirationDisabled) {
                    boolean isExpired = item.endDate != null && item.endDate.getTime() < now;
                    // This check needs a download date but counts from the issue date. With 14
                    // days, the limit is 14 × 86,400,000 = 1,209,600,000 ms after the issue date.
                    if (!isExpired && item.downloadDate != null) {
                        // The product is formed as a long, so large day counts do not wrap around.
                        long expiration = (long) maxExpirationDaysAfterBoughtCount * DateUtils.DAY_IN_MILLIS;
                        isExpired = now > item.getIssueDate().getTime() + expiration;
                    }

                    if (isExpired) {
                        item.removeFromLibrary();
                        items.remove(item);
                        updateLibrary = true;
                    }
                }
            }

            //delete items when the device clock was tampered with or they have expired
            for (MyLibraryItem item : new ArrayList<>(items)) {
                // The same expirationDisabled switch gates this pass; only items for which
                // isWithinYearOfDownload holds are checked.
                if (item.isWithinYearOfDownload() && !expirationDisabled) {
                    // The tamper check is repeated for each eligible item, so one detected clock
                    // change removes every such item in the pass.
                    boolean isChangingTime = NewspaperAccess.isTimeTampered(AppContainer.getInstance().context);
                    boolean isExpired = item.endDate.getTime() < now;

                    if (isChangingTime || isExpired) {
                        String message = "Deleting item because of clock: " + isChangingTime + " expiration: " + isExpired;
                        Logger.TagLogger logger = Logger.instance;
                        logger.setTag("MyLibraryCatalog");
                        logger.debug(message);
                        item.removeFromLibrary();
                        items.remove(item);
                        updateLibrary = true;
                    }
                }
            }

            //remove purchased items whose CID also has a regular, unpinned item in the library
            HashSet<String> paidCids = new HashSet<>();
            // Collects the CIDs of items that are neither purchased nor pinned; a purchased item
            // of such a CID is removed in the next loop.
            for (MyLibraryItem item : new ArrayList<>(items)) {
                if (!item.purchased && !item.isPinned) {
                    paidCids.add(item.getCid());
                }
            }

            for (MyLibraryItem item : new ArrayList<>(items)) {
                // Opened purchased items are kept even when their CID is in the set.
                if (!item.isOpened && item.purchased && paidCids.contains(item.getCid())) {
                    item.removeFromLibrary();
                    items.remove(item);
                    updateLibrary = true;
                }
            }

            // keep at most maxIssuesPerCid regular items per CID
            if (!items.isEmpty() ) {
                // A value of 0 or less turns the limit off entirely.
                int maxIssuesPerCid = AppContainer.getInstance()
                        .getUserPreferences()
                        .getMaxIssuesPerCid();

                if (maxIssuesPerCid > 0) {
                    Hashtable<String, ArrayList<MyLibraryItem>> cidsMap = new Hashtable<>();

                    ArrayList<MyLibraryItem> items2 = new ArrayList<>(items);
                    // Sorting a copy decides which items survive: the first ones in
                    // MessageComparator order fill each CID's quota.
                    Collections.sort(items2, new MessageComparator());

                    for (MyLibraryItem item : items2) {
                        // Only unopened, unpurchased, unpinned items count toward the quota. With
                        // a limit of 3 and five such items of one CID, the first three in sorted
                        // order stay and the last two are removed.
                        if (!item.isOpened && !item.purchased && !item.isPinned) {
                            ArrayList<MyLibraryItem> itemsPerCid = cidsMap.get(item.getCid());
                            if (itemsPerCid == null) {
                                itemsPerCid = new ArrayList<>();
                                cidsMap.put(item.getCid(), itemsPerCid);
                            }
                            if (itemsPerCid.size() < maxIssuesPerCid) {
                                itemsPerCid.add(item);
                            } else {
                                item.removeFromLibrary();
                                items.remove(item);
                                updateLibrary = true;
                            }
                        }
                    }
                }
            }
            if (updateLibrary) {
                EventBus.defaultBus.post(new LibraryChangedEvent());
            }
        }
    }

    /**
     * Gathers the issue codes of the current items, reads the issue_id of every stats row marked
     * reported=1, and deletes the issue folder of each id the library no longer holds. A read
     * error is logged and the ids read so far are still processed. A null cursor does nothing, and
     * the stats rows themselves are not deleted here.
     */
    public static void cleanupReportedStats(MyLibraryCatalog catalog) {
        Objects.requireNonNull(catalog);
        HashSet<String> ownIds = new HashSet<>();
        // copyItems may trigger the first load from the database when the list is not loaded yet.
        for (MyLibraryItem item : catalog.copyItems()) {
            ownIds.add(item.getIssueCode());
        }

        String tableName = "my_library_stats";
        ArrayList<String> reported = new ArrayList<>();
        String[] projection = new String[]{"issue_id", "open_time"};
        String selection = "reported=1";
        Cursor cursor = DbQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(),
                tableName, projection, selection, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex("issue_id");
                while (cursor.moveToNext()) {
                    String id = cursor.getString(index);
                    reported.add(id);
                }
            } catch (Exception e) {
                Logger.logError(e);
            } finally {
                cursor.close();
            }

            for (String id : reported) {
                if (!ownIds.contains(id)) {
                    IssueFiles.deleteIssueFolder(id);
                }
            }
        }
    }

    /**
     * Runs the prune pass and the stats cleanup on the shared executor instead of the caller's
     * thread. getItems calls this right after the first load, so by then the list it reads is
     * normally the one just loaded.
     */
    public final void scheduleRefresh() {

        TaskExecutor.CancellableTask runnable = new TaskExecutor.CancellableTask() {
            @Override
            public void run() {
                // Pruned as a copy; the live list is not changed by the pass itself, only through
                // removeFromLibrary on the items it drops.
                List<MyLibraryItem> list = getItems();
                if (list != null) {
                    ArrayList<MyLibraryItem> items = new ArrayList<>(list);
                    MyLibraryCatalog.pruneItems(items);
                    MyLibraryCatalog.cleanupReportedStats(MyLibraryCatalog.this);
                }

            }
        };
        TaskExecutor.shared.execute(runnable);
    }


    /**
     * Removes the items downloaded longer ago than the auto-cleanup period (days; 0 or less: never),
     * except those marked to be kept (isOpened, read from "prevent_cleanup").
     */
    public final void runCleanup() {
        // With a period of 7 days, the cutoff is now minus 7 × 86,400,000 = 604,800,000 ms.
        int days = AppContainer.getInstance().getUserPreferences().getAutoCleanupPeriod();
        if (days <= 0) return;
        long cutoff = System.currentTimeMillis() - days * 86400000L;
        // Iterates a copy because removeItem takes the write lock and changes the live list. Each
        // removal posts its own LibraryChangedEvent, and removeItem, unlike pruneItems, does not
        // call removeFromLibrary.
        for (MyLibraryItem item : copyItems()) {
            java.util.Date downloaded = item.downloadDate;
            if (!item.isOpened && downloaded != null && downloaded.getTime() < cutoff) removeItem(item, false);
        }
    }

    /**
     * Removes the item only from the in-memory list, and only once it is loaded; the event is
     * still posted unless silent is true.
     */
    public final void removeItem(MyLibraryItem item, boolean silent) {
        lock.writeLock().lock();

        try {
            if (items != null) {
                items.remove(item);
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (!silent) {
            EventBus.defaultBus.post(new LibraryChangedEvent());
        }

    }


    /**
     * Lazily loads the list once, under the monitor of the lock object, and re-checks after
     * entering it so two first callers load it only once. It returns the live list, not a copy, so
     * callers that iterate it take the read lock as the finders below do. It can return null if
     * the database gave no cursor.
     */
    public final List<MyLibraryItem> getItems() {
        if (items == null) {
            synchronized (lock) {
                if (items == null) {
                    loadFromDatabase();
                    scheduleRefresh();
                }
            }
        }

        return items;
    }


    /**
     * Takes the read lock so the copy is consistent with writers. A list that is still null after
     * loading yields an empty ArrayList, so callers never get null.
     */
    public final List<MyLibraryItem> copyItems() {
        lock.readLock().lock();
        try {
            List<MyLibraryItem> current = getItems();

            // Check the current list for null
            if (current == null) {
                current = new ArrayList<>(0);
            }

            return new ArrayList<>(current);
        } finally {
            lock.readLock().unlock();
        }
    }


    /**
     * Changes the in-memory list only and writes no database row; the item is dropped while the
     * list is unloaded, but the event is still posted unless silent is true.
     */
    public final void addItem(MyLibraryItem item, boolean silent) {
        lock.writeLock().lock();

        try {
            if (items != null) {
                items.add(item);
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (!silent) {
            EventBus.defaultBus.post(new LibraryChangedEvent());
        }
    }


    /**
     * Matches the whole issue code ignoring case and returns the first match in list order; a null
     * argument matches nothing, so the result is null.
     */
    public final MyLibraryItem findByIssueCode(String issueCode) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getIssueCode().equalsIgnoreCase(issueCode)) {
                    return item;
                }
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }


    /**
     * An empty CID or a null date returns null without taking the lock.
     */
    public final MyLibraryItem findByCidAndDate(String cid, Date date) {
        if (!TextUtils.isEmpty(cid) && date != null) {
            lock.readLock().lock();
            try {
                // matches items whose issue code starts with the CID followed by the yyyyMMdd date, ignoring case
                String prefix;
                // The shared dayFormat is used only inside this block. For CID "abc" the prefix is
                // "abc" followed by the eight yyyyMMdd digits of the date.
                synchronized (dayFormat) {
                    prefix = cid + dayFormat.format(date);
                }
                String lowerPrefix = prefix.toLowerCase();
                for (MyLibraryItem item : getItems()) {
                    if (item.getIssueCode().toLowerCase().startsWith(lowerPrefix)) {
                        return item;
                    }
                }
                return null;
            } finally {
                lock.readLock().unlock();
            }
        }
        return null;
    }


    /** The item with this issue id (MyLibraryItem.getIssueId), or null. */
    public final MyLibraryItem getItem(String issueId) {
        // Scans a snapshot from copyItems, so no lock is held while comparing; a null id gives
        // null at once.
        if (issueId == null) {
            return null;
        }
        for (MyLibraryItem item : copyItems()) {
            if (item != null && issueId.equals(item.getIssueId())) {
                return item;
            }
        }
        return null;
    }


    /** The item with this row id (serverId), or null. */
    public final MyLibraryItem getItem(long id) {
        return findById(id);
    }

    /** The item with this issue code, or null. */
    public final MyLibraryItem findByKey(String key) {
        return findByIssueCode(key);
    }

    /** The item of this publication (issue-code prefix, its cid) and issue date, or null. */
    public final MyLibraryItem findByPrefixAndDate(String prefix, Date date) {
        return findByCidAndDate(prefix, date);
    }

    /**
     * Compares against serverId, which loadFromDatabase takes from ROWID and syncWithService takes
     * from the insert, and scans a snapshot without holding the lock.
     */
    public final MyLibraryItem findById(long id) {
        for (MyLibraryItem item : copyItems()) {
            if (item != null && item.serverId == id) {
                return item;
            }
        }
        return null;
    }


    /**
     * Unlike findByCidAndDate, this match is case-sensitive. With several items sharing the
     * prefix, the list order decides which is returned.
     */
    public final MyLibraryItem findByPrefix(String prefix) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getIssueCode().startsWith(prefix)) {
                    return item;
                }
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }


    /**
     * An empty or null CID gives an empty list without taking the lock; otherwise the CID must
     * match exactly, case included, and the caller gets a new list.
     */
    public final List<MyLibraryItem> getItemsByCid(String cid) {
        ArrayList<MyLibraryItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(cid)) {
            return list;
        }
        lock.readLock().lock();
        try {
            for (MyLibraryItem item : getItems()) {
                if (item.getCid().equals(cid)) {
                    list.add(item);
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return list;
    }


    /**
     * Reads every row plus its ROWID, builds an item subclass chosen by the mylibrary_type column,
     * and swaps the finished list into items in one assignment. It then fills type and status from
     * the publication catalog where they are -1, writing those rows back. A null cursor leaves
     * items as it was.
     */
    public final void loadFromDatabase() {
        ThreadLocal f = ThreadLocalHolder.threadLocalFormat;
        Cursor cursor = DbQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(),
                "my_library_items", new String[]{"ROWID", "*"}, null, null, null);

        if (cursor == null) {
            return;
        }

        ArrayList<MyLibraryItem> list = new ArrayList<>();

        try {
            // Column positions are looked up once, before the loop. Several variable names do not
            // describe their columns, so go by the string passed, not the name. Only width, height
            // and mylibrary_type are checked against -1 before use.
            int rowIdIndex = cursor.getColumnIndex("rowid");
            int issueCodeIndex = cursor.getColumnIndex("issue_id");
            int titleIndex = cursor.getColumnIndex("title");
            int pageCountIndex = cursor.getColumnIndex("pages_count");
            int isSmartIndex = cursor.getColumnIndex("enable_smart");
            int serviceIdIndex = cursor.getColumnIndex("parent_name");
            int pubAreaIndex = cursor.getColumnIndex("country");
            int langCodeIndex = cursor.getColumnIndex("language");
            int steteFlagsIndex = cursor.getColumnIndex("state");
            int licenseUrlsIndex = cursor.getColumnIndex("license_urls");
            int zoomLevelIndex = cursor.getColumnIndex("current_page_number");

            int sourceIdIndex = cursor.getColumnIndex("certificate");
            int adviceFlagIndex = cursor.getColumnIndex("advice");
            int hasExtraPages = cursor.getColumnIndex("is_right_to_left");
            int messageIdIndex = cursor.getColumnIndex("message_id");
            int downloadDateIndex = cursor.getColumnIndex("download_date");
            int endDateIndex = cursor.getColumnIndex("expiration_date");
            int opened_in_index = cursor.getColumnIndex("prevent_cleanup");

            int serviceNameIndex = cursor.getColumnIndex("service_name");
            int lastZoomRequestTypeIndex = cursor.getColumnIndex("layout_version");
            int typeIndex = cursor.getColumnIndex("language_support");

            int imagesCountIndex = cursor.getColumnIndex("sound_disabled");
            int textFlagIndex = cursor.getColumnIndex("is_opened");
            int mp3FlagIndex = cursor.getColumnIndex("is_pelridor_disabled");
            int infoFlagIndex = cursor.getColumnIndex("is_bookmarks_restricted");

            int freePageCountIndex = cursor.getColumnIndex("is_page_printing_disabled");
            int featureIndex = cursor.getColumnIndex("is_article_printing_disabled");
            int tagCloudFlagIndex = cursor.getColumnIndex("is_comments_disabled");
            int commentFlagIndex = cursor.getColumnIndex("is_article_email_sharing_disabled");
            int bookmarkFlagIndex = cursor.getColumnIndex("is_diggit_disabled");
            int downloadFlagIndex = cursor.getColumnIndex("is_delicious_disabled");
            int categoryIndex = cursor.getColumnIndex("is_facebook_disabled");

            int publisherIDIndex = cursor.getColumnIndex("is_twitter_disabled");
            int issueSmartFlagIndex = cursor.getColumnIndex("is_livejournal_disabled");
            int translationAvailableFlag = cursor.getColumnIndex("is_wordpress_disabled");
            int translationDisabledIndex = cursor.getColumnIndex("is_evernote_disabled");
            int translationLicenseIndex = cursor.getColumnIndex("is_instapaper_disabled");

            int articleReadingFlagIndex = cursor.getColumnIndex("is_onenote_disabled");
            int articleDiggitFlagIndex = cursor.getColumnIndex("is_translation_disabled");
            int diggitFlagIndex = cursor.getColumnIndex("is_translation_disabled_by_publisher");
            int thumbnailUrlIndex = cursor.getColumnIndex("is_copy_article_disabled");
            int thumbnailUrlIndex2 = cursor.getColumnIndex("is_vote_disabled");
            int messageDateIndex = cursor.getColumnIndex("enc_type");

            int messageTypeIndex = cursor.getColumnIndex("supplement_name");
            int messageRefTypeIndex = cursor.getColumnIndex("parent_cid");
            int widthIndex = cursor.getColumnIndex("background_color");

            int viewWidth = cursor.getColumnIndex("width");
            int viewHeight = cursor.getColumnIndex("height");
            int timeMarkPosition = cursor.getColumnIndex("message_date");
            int typeTimeMarkPosition = cursor.getColumnIndex("expunge_version");
            int timeMarkDuration = cursor.getColumnIndex("sent_time");
            int libraryTypeTimeMarkPosition = cursor.getColumnIndex("mylibrary_type");
            int baseDirIndex = cursor.getColumnIndex("base_dir");
            int scheduleIndex = cursor.getColumnIndex("schedule");

            int disableFeature1Index = cursor.getColumnIndex("disable_feature1");
            int additionalRawDataIndex = cursor.getColumnIndex("additional_raw_data");
            int sampleContentIndex = cursor.getColumnIndex("is_sample_content");
            int renewErrorIndex = cursor.getColumnIndex("renew_error");

            while (cursor.moveToNext()) {

                int typeValue = cursor.getInt(libraryTypeTimeMarkPosition);
                MyLibraryItem item;
                // The column stores the enum ordinal, so a value outside the declared constants
                // throws. Document and Book items are built from additional_raw_data; every other
                // type gets a plain item.
                Publication.PublicationType pt = Publication.PublicationType.values()[typeValue];
                if (pt == Publication.PublicationType.Document) {
                    item = new MyLibraryDocumentItem(cursor.getString(additionalRawDataIndex));
                } else if (pt == Publication.PublicationType.Book) {
                    item = new MyLibraryBookItem(cursor.getString(additionalRawDataIndex));
                } else {
                    item = new MyLibraryItem();
                }

                item.serverId = cursor.getLong(rowIdIndex);
                item.issueCode = cursor.getString(issueCodeIndex);
                item.title = cursor.getString(titleIndex);
                item.pageCount = cursor.getInt(pageCountIndex);
                item.enableSmart = cursor.getInt(isSmartIndex) == 1;
                item.ownerId = cursor.getString(serviceIdIndex);
                item.subtitle = cursor.getString(pubAreaIndex);
                item.cachedTitle = cursor.getString(langCodeIndex);
                // Each item gets its own AtomicInteger, which the state-bit updates in
                // syncWithService change in place.
                item.stateFlags = new AtomicInteger(cursor.getInt(steteFlagsIndex));
                // Entries are separated by newlines and empty ones are skipped, so "a\n\nb" adds
                // two entries.
                String licenseUrls = cursor.getString(licenseUrlsIndex);
                if (!TextUtils.isEmpty(licenseUrls)) {
                    String[] urls = licenseUrls.split("\n");
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url)) {
                            item.listeners.add(url);
                        }
                    }
                }
                item.zoomLevel = cursor.getInt(zoomLevelIndex);
                item.sourceId = cursor.getString(sourceIdIndex);
                // The purchase date comes from IssueFiles by issue code, not from a column of this
                // row.
                item.purchaseDate = IssueFiles.getPurchaseDate(item.issueCode);
                item.purchased = cursor.getInt(adviceFlagIndex) == 1;
                item.hasSubscription = cursor.getInt(hasExtraPages) == 1;
                item.lastAccess = cursor.getLong(messageIdIndex);
                item.sizeBytes = cursor.getLong(timeMarkDuration);

                // An unparsable date is logged and leaves the field as it was, so one bad value
                // never drops the row.
                try {
                    String downloadDateString = cursor.getString(downloadDateIndex);
                    if (!TextUtils.isEmpty(downloadDateString)) {
                        // The formatter comes from a per-thread holder, so parallel loads never
                        // share one parser.
                        SimpleDateFormat mSimpleDateFormat = (SimpleDateFormat) ThreadLocalHolder.threadLocalFormat.get();
                        Date date = mSimpleDateFormat.parse(downloadDateString);
                        item.downloadDate = date;
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }

                try {
                    String expirationDateString = cursor.getString(endDateIndex);
                    if (!TextUtils.isEmpty(expirationDateString)) {
                        item.endDate = ThreadLocalHolder.expiryFormat.parse(expirationDateString);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }

                item.isOpened = cursor.getInt(opened_in_index) == 1;
                item.serviceName = cursor.getString(serviceNameIndex);

                // These columns hold numbers as text; a failed parse is logged and leaves the
                // field at whatever the item already held.
                try {
                    item.pageCountValue = Integer.parseInt(cursor.getString(imagesCountIndex));
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                }
                try {
                    item.type = Integer.parseInt(cursor.getString(typeIndex));
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                }
                try {
                    item.status = Integer.parseInt(cursor.getString(widthIndex));
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                }
                try {
                    item.versionNumber = Integer.parseInt(cursor.getString(lastZoomRequestTypeIndex));
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                    // When layout_version cannot be parsed, smart items fall back to version 1.
                    if (item.enableSmart) {
                        item.versionNumber = 1;
                    }
                }
                item.expungeVersion = cursor.getString(typeTimeMarkPosition);
                // An empty or null expunge_version is normalized to "0", so later readers never
                // see an empty value.
                if (TextUtils.isEmpty(item.expungeVersion)) {
                    item.expungeVersion = "0";
                }
                item.isLoaded = cursor.getInt(textFlagIndex) == 1;
                item.isArchived = cursor.getInt(mp3FlagIndex) == 1;
                item.isHiddenFromShelf = cursor.getInt(infoFlagIndex) == 1;
                item.isLegacy = cursor.getInt(freePageCountIndex) == 1;
                item.isHidden = cursor.getInt(featureIndex) == 1;
                item.commentsDisabled = cursor.getInt(tagCloudFlagIndex) == 1;
                item.isAvailable = cursor.getInt(commentFlagIndex) == 1;
                item.isBookmarked = cursor.getInt(bookmarkFlagIndex) == 1;
                item.isCommentable = cursor.getInt(downloadFlagIndex) == 1;
                item.isDownloadable = cursor.getInt(categoryIndex) == 1;
                item.isSubscribed = cursor.getInt(publisherIDIndex) == 1;
                item.isDeleted = cursor.getInt(issueSmartFlagIndex) == 1;
                item.isFavorite = cursor.getInt(translationAvailableFlag) == 1;
                item.isOfflineOnly = cursor.getInt(translationDisabledIndex) == 1;
                item.isRead = cursor.getInt(translationLicenseIndex) == 1;
                item.isNew = cursor.getInt(articleReadingFlagIndex) == 1;
                item.isHighlighted = cursor.getInt(articleDiggitFlagIndex) == 1;
                item.isLocked = cursor.getInt(diggitFlagIndex) == 1;
                item.isSelected = cursor.getInt(thumbnailUrlIndex) == 1;
                item.hideComments = cursor.getInt(thumbnailUrlIndex2) == 1;
                item.priority = cursor.getInt(messageDateIndex);
                item.regionName = cursor.getString(messageTypeIndex);
                item.lastZoomRequest = cursor.getString(messageRefTypeIndex);
                item.lastError = cursor.getInt(disableFeature1Index);
                item.sourceUrl = cursor.getString(additionalRawDataIndex);
                // Width and height are read only when their columns exist, since the table may
                // lack them.
                if (viewWidth >= 0) {
                    item.position = cursor.getInt(viewWidth);
                }
                if (viewHeight >= 0) {
                    item.pageRange = cursor.getInt(viewHeight);
                }
                item.modifiedTime = cursor.getLong(timeMarkPosition);
                // The type is taken from the column when it exists and is not null; otherwise it
                // is looked up by CID, and a NullPointerException from that lookup falls back to
                // Newspaper.
                if (libraryTypeTimeMarkPosition >= 0 && !cursor.isNull(libraryTypeTimeMarkPosition)) {
                    item.publicationType = Publication.PublicationType.values()[cursor.getInt(libraryTypeTimeMarkPosition)];
                } else {
                    try {
                        Publication publication = AppContainer.getInstance().getNetworkClient().findNewspaper(null, item.getCid());
                        if (publication != null) {
                            item.publicationType = publication.type;
                        }
                    } catch (NullPointerException e) {
                        Logger.logError(e);
                        item.publicationType = Publication.PublicationType.Newspaper;
                    }
                }

                String basePath = cursor.getString(baseDirIndex);
                item.cacheDir = TextUtils.isEmpty(basePath) ? null : new File(basePath);
                // Progress is reset to 0 on every load without notifying, so no stale progress
                // survives a restart.
                item.setProgress(0, false);
                item.scheduleText = cursor.getString(scheduleIndex);

                // When either stored dimension is 0 or less, the page rect is computed from Page
                // and saved to the row, so the next load reads it from the columns instead.
                if (item.getPosition() > 0 && item.getPageRange() > 0) {
                } else {
                    PageRect size = Page.getPageRect(item);
                    if (size != null) {
                        item.position = size.width;
                        item.pageRange = size.height;
                        ThreadLocalHolder.saveDimensions(item);
                    }
                }
                item.isEncrypted = cursor.getInt(sampleContentIndex) == 1;
                item.renewError = cursor.getInt(renewErrorIndex) == 1;
                list.add(item);
            }
        } finally {
            cursor.close();
        }

        // The list is published only after the cursor is closed, so readers see either the old
        // list or a complete new one.
        items = list;

        // fill in missing values from the publication catalog
        for (MyLibraryItem info : items) {
            // -1 marks an unknown value here. A publication with radio available sets type 1, and
            // a download count of -3 is clamped to a status of 0 before the row is updated.
            if (info.type == -1 || info.status == -1) {
                Publication publication = AppContainer.getInstance().getNetworkClient().findNewspaper(null, info.getCid());
                if (publication != null) {
                    info.type = publication.radioAvailable ? 1 : 0;
                    int downloadCount = publication.downloadCount;
                    if (downloadCount <= 0) {
                        downloadCount = 0;
                    }
                    info.status = downloadCount;
                    ThreadLocalHolder.update(info);
                }
            }
        }
    }

    /**
     * Passes fresh lists and ignore=false, so a sync that changes anything also resets the refresh
     * time to -1.
     */
    public final synchronized boolean sync(Service service) {
        return syncWithService(service, new ArrayList<>(), new ArrayList<>(), false);
    }

    /** A snapshot of every item in the library (an ArrayList the caller may keep). */
    public final List<MyLibraryItem> getAllItems() {
        return copyItems();
    }
}
