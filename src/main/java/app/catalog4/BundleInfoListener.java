/*
 * Turns the attributes of each bundle XML element into a BundleStatus and appends it to the items
 * of the SubscriptionState given at construction. Dates are parsed with DateParser into epoch
 * milliseconds. An exception while reading one bundle is logged, and only that bundle is skipped.
 */
package app.catalog4;

import android.sax.StartElementListener;

import app.account.SubscriptionState;
import app.bundles.BundleStatus;
import dates.DateParser;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

public final class BundleInfoListener implements StartElementListener {
    public final SubscriptionState state;

    @Override
    public final void start(Attributes attrs) {
        try {
            String id = attrs.getValue("bundle-id");
            String titleId = attrs.getValue("user-bundle-id");
            // A bundle is free when either attribute is exactly "1"; any other value, or a missing
            // attribute, means not free.
            boolean isFree = "1".equals(attrs.getValue("is-free-trial-bundle")) || "1".equals(attrs.getValue("is-trial"));
            String superiorBundlesStr = attrs.getValue("superior-bundles");
            List<String> superiors = new ArrayList<>();
            if (superiorBundlesStr != null) {
                // "a,b" gives ["a", "b"] as a fixed-size list from Arrays.asList; a missing
                // attribute leaves the empty ArrayList.
                superiors = Arrays.asList(superiorBundlesStr.split(","));
            }
            String initialBalance = attrs.getValue("initial-balance");
            String balance = attrs.getValue("balance");
            // Unlike the issue dates, finish-date is parsed with no null check.
            long finishTime = DateParser.parse(attrs.getValue("finish-date")).getTime();
            String productId = attrs.getValue("product-id");
            String issueFrom = attrs.getValue("issue-start-date");
            // A missing issue start or finish date is stored as 0.
            long issueStart = issueFrom != null ? DateParser.parse(issueFrom).getTime() : 0;
            String issueTo = attrs.getValue("issue-finish-date");
            long issueFinish = issueTo != null ? DateParser.parse(issueTo).getTime() : 0;
            this.state.items.add(new BundleStatus(isFree, finishTime, id, productId, titleId, issueStart, issueFinish, initialBalance, balance, superiors));
        } catch (Exception e) {
            // The error is logged under the simple name of PreloadCache as its tag.
            String tag = PreloadCache.class.getSimpleName();
            Logger.Forest logger = Logger.instance;
            logger.setTag(tag);
            logger.error("Unable to process bundle info");
        }
    }

    public BundleInfoListener(SubscriptionState state) {
        this.state = state;
    }
}
