/*
 * Row view for search results: it inflates the search_list_item layout into itself and keeps its
 * title text and avatar views. When the row is temporarily detached, the avatar is released before
 * the framework call.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.zubeteandroid.R;

public class SearchListItem extends RelativeLayout {

    public final TextView titleView;
    public final AvatarView avatar;

    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with this view as the parent, so the layout's views become children of this row
        // and findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.search_list_item, this);
        findViewById(R.id.imageParent);
        titleView = findViewById(R.id.title);
        avatar = findViewById(R.id.avatar);
        findViewById(R.id.contentView);
        findViewById(R.id.divider);
    }

    @Override
    public final void onStartTemporaryDetach() {
        avatar.release();
        super.onStartTemporaryDetach();
    }
}
