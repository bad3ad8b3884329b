/*
 * Contract for a background sync scheduler. It covers setup with a context and an Article, a
 * per-issue download, and the start, pause, stop and reset controls. It also exposes last-run,
 * interval, status and retry-count accessors.
 */
package app.sync;

import android.content.Context;

import model.Article;

import org.jetbrains.annotations.NotNull;

public interface SyncScheduler {
    void download(@NotNull Context context, @NotNull String issueId, boolean managePause);

    void init(@NotNull Context context, @NotNull Article listener);

    boolean isActive();

    long getLastRun();

    void setLastRun(long lastRun);

    long getInterval();

    int getStatus();

    void setRetryCount(int retryCount);

    void pause();

    void reset();

    void start();

    void stop();
}
