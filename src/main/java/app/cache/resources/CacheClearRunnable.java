/*
 * Clears the WebView cache, disk files included, through a new WebView on the app context; it is
 * meant to run on the main thread.
 */
package app.cache.resources;

import android.webkit.WebView;

import app.di4.AppContainer;

public final class CacheClearRunnable implements Runnable
    {
    public final static CacheClearRunnable INSTANCE = new CacheClearRunnable();

    @Override
    public void run()
        {
        new WebView(AppContainer.peekInstance().context).clearCache(true);
        }
    }
