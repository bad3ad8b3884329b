package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsanor.zubeteandroid.R;

/**
 * A page loader overlay: the app logo above a spinner (getProgressBar) and a horizontal bar
 * (getProgressBar2) that shows the download progress of the page's part.
 */
public class LogoLoaderLayout extends FrameLayout {

    private final ImageView logo;
    private final ProgressBar progressBar;
    private final ProgressBar downloadProgressBar;

    public LogoLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        logo = new ImageView(context);
        logo.setImageResource(R.drawable.logo);
        progressBar = new ProgressBar(context);
        downloadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        column.addView(logo);
        column.addView(progressBar);
        column.addView(downloadProgressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ProgressBar getProgressBar2() {
        return downloadProgressBar;
    }

    public void setLogoVisibility(int visibility) {
        logo.setVisibility(visibility);
    }

    /** The logo's width, measured on first use when the overlay has not been laid out yet. */
    public int getLogoWidth() {
        if (logo.getWidth() == 0) {
            logo.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            return logo.getMeasuredWidth();
        }
        return logo.getWidth();
    }
}
