/*
 * Inflates the copy-article layout into this LinearLayout, keeps its content TextView, and sends
 * the back click to the listener and the select-all click to this view itself.
 */
package com.evsanor.pressreader.android.reading.seltanix.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.zubeteandroid.R;

import account.ActionClickDispatcher;
import account.ViewClickDispatcher;

public class CopyArticleView extends LinearLayout {
    public TextView contentView;

    public CopyArticleView(Context context, final CopyArticleListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(com.evsanor.zubeteandroid.R.layout.article_copy_layout, this);
        contentView = findViewById(com.evsanor.zubeteandroid.R.id.content);
        // Both dispatchers take the code 3; the back control reports to the listener, while
        // select-all reports to this view.
        findViewById(com.evsanor.zubeteandroid.R.id.dialog_back)
                .setOnClickListener(new ActionClickDispatcher(listener, 3));
        findViewById(com.evsanor.zubeteandroid.R.id.select_all)
                .setOnClickListener(new ViewClickDispatcher(this, 3));
    }


    public interface CopyArticleListener {

    }
}
