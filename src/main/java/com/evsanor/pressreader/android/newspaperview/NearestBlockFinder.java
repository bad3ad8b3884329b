/*
 * Measures gaps between rectangles and picks page items by those gaps. distance returns zero for
 * rectangles that overlap or touch, the gap along one axis when the rectangles line up on the
 * other axis, and otherwise the smallest corner-to-corner distance. findNearest applies it against
 * the rectangle from (0,0) to (1,1). findNextInDirection keeps the items lying in the requested
 * direction from a start item, then prefers items that overlap it on the cross axis, then the
 * closer item, then the one whose edge is aligned with it. overlapsAlongAxis gives both searches a
 * tolerance of 1 unit.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class NearestBlockFinder {
    public final List<PageBlock> items;

    public NearestBlockFinder(List<PageBlock> items) {
        this.items = items;
    }

    /**
     * Corner order is top-left, top-right, bottom-left, bottom-right; distance relies only on all
     * four being present.
     */
    public final PointF[] getCorners(RectF rectF) {
        return new PointF[]{
                new PointF(rectF.left, rectF.top),
                new PointF(rectF.right, rectF.top),
                new PointF(rectF.left, rectF.bottom),
                new PointF(rectF.right, rectF.bottom)};

    }

    public final double distance(RectF r1, RectF r2) {
        // RectF.intersects needs a strictly positive overlap, so rectangles that only share an
        // edge fall through to the corner test below. RectF.contains accepts points on the left or
        // top edge.
        boolean intersects = RectF.intersects(r1, r2);
        if (!intersects) {
            // check the point intersecting
            for (PointF pr2 : getCorners(r2)) {
                intersects = r1.contains(pr2.x, pr2.y);
                if (intersects) {
                    break;
                }
            }
        }
        if (intersects) {
            return 0.0;
        }

        // check overlapping on directions
        if (overlapsAlongAxis(true, r1, r2)) {
            // X
            if (r1.top > r2.bottom) {
                return r1.top - r2.bottom;
            }
            if (r2.top > r1.bottom) {
                return r2.top - r1.bottom;
            }
        }

        // When the vertical ranges overlap, the gap is horizontal, measured from the nearer
        // left/right edges.
        if (overlapsAlongAxis(false, r1, r2)) {
            // Y
            if (r1.left >= r2.right) {
                return r1.left - r2.right;
            }
            if (r2.left >= r1.right) {
                return r2.left - r1.right;
            }
        }
        // A min of 0 means no corner pair has been measured yet, and any coincident corner pair
        // returns 0 at once. For example, r1 (0,0,1,1) and r2 (4,5,6,7) overlap on neither axis,
        // so the nearest corners are (1,1) and (4,5), giving sqrt(9+16) = 5.
        double min = 0.0;
        PointF[] pr2 = getCorners(r2);
        PointF[] pr1 = getCorners(r1);
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                double xStep = Math.pow(pr1[i].x - pr2[j].x, 2);
                double yStep = Math.pow(pr1[i].y - pr2[j].y, 2);
                double distance = Math.sqrt(xStep + yStep);
                if (distance > 0) {
                    if (min != 0) {
                        min = Math.min(distance, min);
                    } else {
                        min = distance;
                    }
                } else return 0;
            }
        }

        return min;
    }

    public final PageItem findNearest() {
        // A null or empty list gives null; on equal distances the earlier item is kept, because
        // the comparison is strict.
        if (items == null || items.isEmpty()) {
            return null;
        }
        double distance = 0.0;
        PageItem result = null;
        for (PageItem item : items) {
            double itemDistance = distance(item.getBounds(), new RectF(0, 0, 1, 1));
            if (result == null || distance > itemDistance) {
                result = item;
                distance = itemDistance;
            }
        }

        return result;
    }

    /**
     * forwardGap and backwardGap measure how far each rectangle's far edge passes the other's near
     * edge on x (xl) or y, and both must be non-negative. Gaps within 1 of each other count as
     * overlapping. Otherwise both gaps must be at most 1, or both must be above 1. For example, x
     * ranges 0..10 and 9.5..30 give gaps 0.5 and 30, so the half-unit sliver does not count.
     */
    public final boolean overlapsAlongAxis(boolean xl, RectF r1, RectF r2) {
        float delta = 1.0f;
        float forwardGap = xl ? r1.right - r2.left : r1.bottom - r2.top;
        float backwardGap = xl ? r2.right - r1.left : r2.bottom - r1.top;
        if (!(forwardGap >= 0 && backwardGap >= 0)) {
            return false;
        }
        if (Math.abs(forwardGap - backwardGap) <= delta) {
            return true;
        }
        return (forwardGap <= delta) == (backwardGap <= delta);
    }

    /**
     * right keeps items whose right edge is not left of fromItem's and whose left edge is strictly
     * right of it; the other flags mirror this on their own edges, and the flags combine with OR.
     * fromItem is skipped by identity, and null comes back when no item passes.
     */
    public final PageItem findNextInDirection(PageItem fromItem, boolean left, boolean right, boolean up, boolean down) {
        List<PageItem> items = new ArrayList<>();
        for (PageItem item : this.items) {
            if (item == fromItem) continue;
            boolean filter = (right && item.getBounds().right >= fromItem.getBounds().right && item.getBounds().left > fromItem.getBounds().left)
                    || (left && item.getBounds().right < fromItem.getBounds().right && item.getBounds().left <= fromItem.getBounds().left)
                    || (up && fromItem.getBounds().bottom >= item.getBounds().bottom && fromItem.getBounds().top > item.getBounds().top)
                    || (down && fromItem.getBounds().bottom <= item.getBounds().bottom && fromItem.getBounds().top < item.getBounds().top);
            if (filter) {
                items.add(item);
            }
        }
        PageItem bestItem = null;
        for (PageItem item : items) {
            // Vertical moves compare overlap on x and horizontal moves compare it on y; the first
            // filtered item becomes bestItem without comparison.
            boolean overlapsX = down || up;

            if (bestItem != null) {
                boolean bestItemOverlaps = overlapsAlongAxis(overlapsX, bestItem.getBounds(), fromItem.getBounds());
                boolean itemOverlaps = overlapsAlongAxis(overlapsX, item.getBounds(), fromItem.getBounds());
                // When exactly one of the two overlaps fromItem on the cross axis, the overlapping
                // one wins whatever the distances.
                if (bestItemOverlaps != itemOverlaps) {
                    if (bestItemOverlaps) continue;
                } else {
                    double itemDistance = distance(item.getBounds(), fromItem.getBounds());
                    double bestItemDistance = distance(bestItem.getBounds(), fromItem.getBounds());

                    // When the distances differ by more than 1, the item replaces bestItem only if
                    // its distance is 0 or is smaller than a non-zero best distance.
                    boolean nearestByPosition = !(Math.abs(itemDistance - bestItemDistance) <= 1);
                    if (nearestByPosition) {
                        if (itemDistance != 0 && (bestItemDistance == 0 || itemDistance > bestItemDistance)) continue;
                    } else {
                        // distances are about equal: prefer the item aligned with fromItem
                        boolean itemAligned = overlapsX
                                ? Math.abs(fromItem.getBounds().left - item.getBounds().left) <= 1
                                : Math.abs(fromItem.getBounds().top - item.getBounds().top) <= 1;
                        boolean bestItemCloser = overlapsX
                                ? Math.abs(bestItem.getBounds().left - fromItem.getBounds().left) <= Math.abs(item.getBounds().left - fromItem.getBounds().left)
                                : Math.abs(bestItem.getBounds().top - fromItem.getBounds().top) <= Math.abs(item.getBounds().top - fromItem.getBounds().top);
                        // When the distances are within 1 of each other, the item replaces
                        // bestItem unless the item is off-aligned and bestItem's edge offset is no
                        // larger than the item's.
                        if (!itemAligned && bestItemCloser) continue;
                    }
                }
            }
            bestItem = item;
        }

        return bestItem;
    }
}
