/*
 * Menu titles for the user's own comment, keyed by the action ids that MenuItemClickListener
 * handles.
 */
package app.seltanix.collections;

import android.util.SparseArray;

import com.evsanor.zubeteandroid.R;

public final class CommentMenuItems extends SparseArray<String> {
    public CommentMenuItems(CommentMenuClickListener commentMenuClickListener) {
        // Keys 0 to 3 map to share, copy, edit and a vote request with value 0 in
        // MenuItemClickListener, and key 0 is removed when sharing is disabled.
        put(0, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.share_comment));
        put(1, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.menu_copy));
        put(2, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.edit));
        put(3, CommentMenuClickListener.getMenuTitle(commentMenuClickListener, R.string.delete_comment));
    }
}
