package app.imageloader;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import logging.Logger;

public final class ImageLoaderManager extends TaskExecutor {
    public static volatile ImageLoaderManager instance;
    // Tasks currently submitted, keyed by the hash of their target view.
    public final ConcurrentHashMap runningTasks = new ConcurrentHashMap();

    public enum FitMode {
        None,
        Width,
        Height,
    }

    public ImageLoaderManager() {
        // With cpuCount 2 this asks for 5 core and 9 maximum threads.
        super("ImageLoaderManager-Default", (TaskExecutor.cpuCount * 2) + 1, (TaskExecutor.cpuCount * 4) + 1);
        // Replaces the inherited executor with a fixed pool sized cpuCount*2, behind a
        // queue bounded at 128.
        this.executor = new ImageExecutor(this, TaskExecutor.cpuCount * 2, TaskExecutor.cpuCount * 2, new LinkedBlockingQueue(128), new TaskExecutor.NamedThreadFactory("ImageLoaderManager-Default"));
    }

    /**
     * Builds a cache key from an MD5 of the URL path, written in base 36.
     */
    public static String hashUrl(String url) {
        MessageDigest d = null;
        // Removes the http host, so the same path on different hosts gives the same key.
        url = url.replaceAll("http://[^/]+/", "/");
        try {
            d = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.log(e);
        }
        // If MD5 is unavailable, d is still null here and this throws.
        d.update(url.getBytes());
        // abs() makes the key non-negative, so it never starts with a minus sign.
        return new BigInteger(d.digest()).abs().toString(36);
    }

    public static ImageLoaderManager getInstance() {
        // Double-checked lazy creation, so concurrent first callers share one instance.
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }
}
