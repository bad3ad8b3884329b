/*
 * Shows a library item's download status as one of several icons or a progress bar, and exposes
 * the item through LibraryCallbacks. setMylibraryGroup stores the item and calls close, which
 * derives a DownloadState from the item's flags and hands it to setState. setState changes icon
 * visibility and content description only when the state differs from the cached one, and moves
 * the bar only when the progress value changes. Repeated calls with the same values therefore
 * touch no views.
 */
package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.library.LibraryCallbacks;
import app.books.flow.LibraryGroupItem;

import com.evsanor.zubeteandroid.R;

public class NewspaperDownloadProgress extends RelativeLayout implements LibraryCallbacks {

    /**
     * Each value maps to one icon set in setState; None and Stopped share the same look, which is
     * the plain download icon at full opacity.
     */
    public enum DownloadState{
        None,
        Stopped,
        Downloading,
        Cloud,
        Ready,
        Disabled,
        Error
    }

    public final ProgressBar progressBar;
    public final View downloadIcon;
    public final View downloadedIcon;
    public final View cloudIcon;
    public final View stopIcon;

    public LibraryGroupItem libraryItem;

    /**
     * Last state and progress applied to the views; setState compares against them to skip
     * redundant updates, so assigning them directly leaves the views out of step.
     */
    public DownloadState state = DownloadState.None;
    public int progress = 0;

    public NewspaperDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.newspaper_download_progress, this);

        progressBar = findViewById(R.id.progress);
        downloadIcon = findViewById(R.id.icon_download);
        downloadedIcon = findViewById(R.id.icon_downloaded);
        cloudIcon = findViewById(R.id.icon_cloud);
        stopIcon = findViewById(R.id.icon_stop);

        setState(state, 0);
    }

    @Override
    public final void close() {

        // The checks run in order and the first match wins. An offline-ready item shows Ready even
        // if it is also purchased, and a purchased item shows Stopped before isDownloading is
        // consulted. Without a group item, or with one whose inner item is null, the view falls
        // back to Stopped.
        if(libraryItem != null && libraryItem.item != null){
            if (libraryItem.item.isOfflineReady()) {
                setState(DownloadState.Ready, 0);

            } else
            if (libraryItem.item.purchased) {
                setState(DownloadState.Stopped, 0);
            } else
            if (libraryItem.item.isDownloading()) {
                // Only this branch carries a real progress value; the others pass 0, which resets
                // the bar because 0 is non-negative.
                setState(DownloadState.Downloading, libraryItem.item.getProgressValue());
            } else {
                setState(DownloadState.Cloud, 0);
            }

        }else {
            setState(DownloadState.Stopped, 0);
        }
    }

    /**
     * Replacing the item recomputes the state at once, so the view reflects the new item right
     * after this call.
     */
    public void setMylibraryGroup(LibraryGroupItem libraryItem) {
        this.libraryItem = libraryItem;

        close();
    }

    public void setState(DownloadState newState, int newProgress) {
        if (!newState.equals(this.state)) {
            this.state = newState;
            switch (state) {

                case Downloading:
                    progressBar.setVisibility(View.VISIBLE);
                    stopIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    downloadedIcon.setVisibility(View.GONE);
                    cloudIcon.setVisibility(View.GONE);
                    setContentDescription(null);
                    break;

                case Cloud:
                    progressBar.setVisibility(View.GONE);
                    stopIcon.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    downloadedIcon.setVisibility(View.GONE);
                    cloudIcon.setVisibility(View.VISIBLE);
                    setContentDescription(null);
                    break;

                case Ready:
                    progressBar.setVisibility(View.GONE);
                    stopIcon.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    downloadedIcon.setVisibility(View.VISIBLE);
                    cloudIcon.setVisibility(View.GONE);
                    setContentDescription(getContext().getString(R.string.newspaper_download_progress_content_description_downloaded));
                    break;

                // Disabled reuses the download icon but dims it to 0.3 alpha. Only the
                // None/Stopped branch restores alpha to 1; the other branches just hide the icon
                // and keep whatever alpha it had.
                case Disabled:
                    progressBar.setVisibility(View.GONE);
                    stopIcon.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setAlpha(0.3f);
                    downloadedIcon.setVisibility(View.GONE);
                    cloudIcon.setVisibility(View.GONE);
                    setContentDescription(null);
                    break;

                case None:
                case Stopped:
                default:
                    progressBar.setVisibility(View.GONE);
                    stopIcon.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setAlpha(1);
                    downloadedIcon.setVisibility(View.GONE);
                    cloudIcon.setVisibility(View.GONE);
                    setContentDescription(null);
                    break;
            }
        }

        // Progress is handled outside the state switch, so it updates even when the state is
        // unchanged, and negative values are ignored. For example, after progress 40,
        // setState(Downloading, -1) leaves the bar at 40.
        if (progress != newProgress && newProgress >= 0) {
            progress = newProgress;

            progressBar.setProgress(progress);

        }

    }

    @Override
    public LibraryGroupItem getMyLibraryGroupItem() {
        return libraryItem;
    }

    public DownloadState getState() {
        return state;
    }
}
