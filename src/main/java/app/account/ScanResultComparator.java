/*
 * Comparator with two shared instances chosen by order: one ranks Wi-Fi scan results by signal
 * level, the other ranks catalog categories by their order field.
 */
package app.account;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Comparator;

import app.catalog6.Category;
import kotlin.comparisons.ComparisonsKt;

public final class ScanResultComparator implements Comparator {
    public static final ScanResultComparator BY_SIGNAL_LEVEL = new ScanResultComparator(0);
    public static final ScanResultComparator BY_ORDER = new ScanResultComparator(1);
    public final int order;

    public ScanResultComparator(int i) {
        this.order = i;
    }

    /**
     * The casts depend on order, so sorting the wrong element type with an instance throws
     * ClassCastException.
     */
    public final int compare(Object obj, Object obj2) {
        switch (this.order) {
            case 0:
                ScanResult scanResult = (ScanResult) obj;
                ScanResult scanResult2 = (ScanResult) obj2;
                // WifiManager.compareSignalLevel gives a negative result when the first signal is
                // weaker, so an ascending sort puts the weakest network first.
                return WifiManager.compareSignalLevel(scanResult.level, scanResult2.level);
            default:
                Category category = (Category) obj;
                Category category2 = (Category) obj2;
                // Kotlin compareValues puts null before any non-null value and otherwise uses
                // natural ordering.
                return ComparisonsKt.compareValues(category.order, category2.order);
        }
    }
}
