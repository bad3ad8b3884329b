package com.evsanor.pressreader.android.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool behind TaskExecutor: threads above the core count end after 60 s idle.
 */
public final class SearchPagerAdapter extends ThreadPoolExecutor {
    public SearchPagerAdapter(int coreThreads, int maxThreads, BlockingQueue<Runnable> queue, ThreadFactory threadFactory) {
        super(coreThreads, maxThreads, 60L, TimeUnit.SECONDS, queue, threadFactory);
    }
}
