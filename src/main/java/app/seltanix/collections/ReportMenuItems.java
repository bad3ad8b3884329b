/*
 * Menu titles for another user's comment, keyed by the action ids that MenuItemClickListener
 * handles.
 */
package app.seltanix.collections;

import android.util.SparseArray;

import com.evsanor.zubeteandroid.R;

public final class ReportMenuItems extends SparseArray<String> {
    public ReportMenuItems(CommentMenuClickListener commentMenuClickListener) {
        put(0, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.share_comment));
        put(1, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.menu_copy));
        // Key 4 maps to message 100009, and keys 2 and 3 are absent, so edit and delete are not
        // offered.
        put(4, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.report_comment));
    }
}
