package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.evsanor.pressreader.android.core.catalog.Publication;

import app.ui.PageName;

/**
 * A web view in a frame: opens a URL, inline HTML or an HTML resource of the app, and reports its
 * loading progress and page title to a listener. Subclasses load the web content of app pages.
 */
public class WebViewerLayout extends FrameLayout {

    public interface Listener {
        void onLoadingStarted();

        void onProgressChanged(int progress);

        void onTitleReceived(String title);
    }

    private final WebView webView;
    private Listener listener;

    public WebViewerLayout(Context context) {
        this(context, null, 0);
    }

    public WebViewerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onLoadingStarted();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) listener.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) listener.onTitleReceived(title);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadExternalResource(String url) {
        webView.loadUrl(url);
    }

    public void loadContent(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Loads an HTML file from the app's raw resources; 0 loads nothing. */
    public void loadInternalResource(int resourceId) {
        if (resourceId == 0) return;
        try (InputStream in = getResources().openRawResource(resourceId)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            loadContent(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
    }

    public void loadPageContent(PageName pageName) {
        loadPageContent(pageName, null, 0);
    }

    /** The plain viewer has no page content of its own; the app's web viewer loads it. */
    public void loadPageContent(PageName pageName, Publication publication, int pageIndex) {
    }
}
