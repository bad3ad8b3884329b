/*
 * When a dialog over a comments thread is cancelled, it sets the thread view's pending request to
 * null, so nothing from that dialog stays stored.
 */
package app.comments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

public final class ThreadCancelListener implements DialogInterface.OnCancelListener {

    public final BaseCommentsThreadView threadView;

    public ThreadCancelListener(BaseCommentsThreadView threadView) {
        this.threadView = threadView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        threadView.pendingRequest = null;
    }
}
