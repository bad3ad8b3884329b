/*
 * Shows a translucent full-screen dialog whose WebView loads a local HTML page and drives it
 * through a page object named TextViewAPI, while the page answers through a bridge registered as
 * "jwindow". Requests such as context menus, comment input, advanced search and
 * invalid-subscription notices wait for the initialized flag, retrying every 250 ms behind a
 * progress dialog. Once it is set, each request shows the dialog with the web view invisible,
 * refreshes the online state and sends its script. setOnlineState sets initialized, either at once
 * when it reports offline or after a background task fetches an auth ticket and a preloaded feed.
 * Page commands arrive as query-style strings in JsBridge.call, are dispatched on their cmd value,
 * and are mostly posted to the main thread for the ActionsCallback, the router or a share helper.
 * Every script goes through runJavaScript, which posts evaluation to the main thread and drops it
 * once the activity is finishing.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import threading.MainHandler;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.zubeteandroid.R;

import app.account.DialogActionListener;
import app.account.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.consumers.MyLibraryItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalog4.HomeFeedClient;

import app.catalog6.Language;

import app.auth.AccountAction;

import app.search2.SearchQuery;

import app.books3.SignInProviders;

import app.di4.AppContainer;

import app.article.Comment;
import app.article.IssuePages;

import app.cache.resources.OnlineViewResource;

import app.share.ShareUtils;

import app.storage2.ArticleJson;

import app.navigation.BaseRouter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import issue.layout.Article;
import issue.layout.Issue;

import device.DeviceUtils;

import logging.Logger;

import app.web.UrlParams;

import app.gestures.ActionsCallback;
import app.gestures.GestureController;
import yl.ActionsConfig;

/**
 * Registered as a reachability listener in the constructor, and acts as the gesture controller
 * whose open, close and sendInit calls are turned into page scripts.
 */
public final class PopupDialog extends Dialog implements ServiceReachability.ReachabilityListener, GestureController
{
    /**
     * Host activity; its isFinishing state stops script runs and keeps the dialog from showing.
     */
    public final Activity activity;
    /**
     * Built once from the constructor's item and service; initIssue sends its toString as a
     * script, and later service changes do not rebuild it.
     */
    public final ActionsConfig actionsConfig;
    /**
     * Receives page actions, mostly on the main thread; every call site checks it for null first.
     */
    public ActionsCallback actionsCallback;
    /**
     * Last query passed to showAdvSearch, kept after its JSON is sent to the page.
     */
    public SearchQuery advSearch;
    /**
     * Holds the reachability subscription, article bookmark shares and external-auth tasks; close
     * clears them all, and clearing a CompositeDisposable disposes each entry.
     */
    @NonNull
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Makes dismiss hide the page dialogs and notify the callback only once per show; show resets
     * it.
     */
    public boolean dismissed;
    /**
     * Article of the most recent context menu; share, listen, textview and pageview commands act
     * on it.
     */
    public Article contextArticle;
    /**
     * Written by setOnlineState, possibly on a TaskExecutor thread, and read on the main thread by
     * the retry loops, hence volatile.
     */
    public volatile boolean initialized;
    public final WebView webView;
    /**
     * Kept so onActivityResult can hand file chooser results to the callback it holds.
     */
    public final ChromeClient chromeClient;
    /**
     * Issue bound to this popup; when null, initIssue sends an empty actions config and pageview
     * always looks the issue up.
     */
    public final MyLibraryItem libraryItem;
    /**
     * Set when external authentication starts; onActivityResult forwards every result to it from
     * then on.
     */
    public SignInProviders resultHandler;
    /**
     * Current service; accept may replace it, or set it to null when the service manager no longer
     * lists it.
     */
    public Service service;
    /**
     * The single progress dialog, or null when none is up; showProgress creates one only while
     * this is null.
     */
    public ProgressDialog progressDialog;
    public SearchView searchView;
    /**
     * True until the first show; showContextMenu and showCommentInput open the dialog only while
     * it is true, but showAdvSearch and showInvalidSubscription open it whenever it is not
     * showing.
     */
    public boolean needsShow = true;

    /**
     * Builds the web view, wires the bridge and both clients, starts loading the local page and
     * subscribes to reachability; the page then reports back through its init and ready commands.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PopupDialog(Activity activity, MyLibraryItem item, @Nullable Service service)
    {
        // The translucent, title-less theme lets the host screen show around the page.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);

        this.libraryItem = item;
        this.service = service;
        this.activity = activity;
        actionsConfig = ActionsConfig.create(item, service);

        // The dialog creates and owns its web view, which fills the whole content area.
        webView = new WebView(activity);

        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(webView);
        // With a zero alpha byte, 0xFFFFFF makes the web view background transparent, so the
        // translucent theme shows through where the page draws nothing.
        webView.setBackgroundColor(0xFFFFFF);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the TextViewAPI calls and the jwindow bridge; DOM storage is
        // available to the page's scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // The page calls jwindow.call, getResults and share; scripts injected by runJavaScript
        // also call getResults and share to return waiting data.
        webView.addJavascriptInterface(new JsBridge(), "jwindow");
        webView.setWebViewClient(new WebViewClient()
        {
            // Sends mailto links to a mail app, asks before opening http and https links outside
            // the app, and lets other URLs load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // A missing mail app is only logged; returning true still keeps the web view from
                // navigating to the mailto URL.
                if (url.startsWith("mailto:"))
                {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.log(e);
                    }
                    return true;
                }
                else if (url.startsWith("http") && activity != null)
                {
                    // Ask before leaving the app for an external link
                    AlertDialog.Builder ab = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    ab.setTitle(R.string.app_name);
                    ab.setMessage(activity.getString(R.string.navigate_external_link, url));
                    ab.setNegativeButton(R.string.btn_no, (dialog, which) -> dialog.dismiss());
                    ab.setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                        dialog.dismiss();
                        // A link no activity can open is logged; the dialog is already gone.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    });
                    ab.show();

                    // Returning true keeps the page in place whether or not the user confirms the
                    // external link.
                    return true;
                }
                else
                {
                    // Other schemes, such as file:, fall through to the default, which returns
                    // false so the web view loads them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Returning null lets every resource request load normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                return null;
            }
        });

        // Stored in a field so onActivityResult can reach the pending file callback.
        this.chromeClient = new ChromeClient(activity);
        webView.setWebChromeClient(chromeClient);

        // The page lives in the directory of the online-view files.
        String path = new File(OnlineViewResource.ONLINE_VIEW_FILES.getDirectory(), "popups.html").getAbsolutePath();
        String url = "file://" + (path.startsWith("/") ? "" : "/") + path + (path.endsWith("popups.html") ? "?systemName=Android" : "");
        webView.loadUrl(url);

        // Keeps accept called on reachability changes until close clears the disposables.
        disposables.add(AppContainer.peekInstance().getCoreService().subscribeReachable(this));
    }

    /**
     * A comment request from the gesture layer reuses showCommentInput with the comment's text.
     */
    @Override
    public void onCommentInput(Article article, Comment comment)
    {
        showCommentInput(article, comment.text);
    }

    /**
     * The services argument is not read; the method re-reads the service manager and core service,
     * then re-checks the current service.
     */
    @Override
    public void accept(List<? extends Service> services)
    {
        // A service the manager no longer lists is dropped first, so it counts as no service
        // below.
        if (!AppContainer.peekInstance().getServiceManager().getServices().contains(service))
            service = null;

        // Captured after the drop, so replacing a dropped service with any other counts as a
        // change.
        Service previous = service;
        try
        {
            final List<Service> reachableServices = AppContainer.peekInstance().getCoreService().getReachableServices(false);
            // Example: with no default service, two known services and reachable list [B], an
            // unreachable service becomes B; with nothing reachable it stays as it was.
            if (!reachableServices.contains(service))
            {
                // Fall back to the default service, the only known service or the first reachable one
                Service defaultService = AppContainer.peekInstance().getServiceManager().getDefaultService();
                if (defaultService != null)
                {
                    service = defaultService;
                }
                else
                {
                    final List<Service> allServices = new ArrayList<>(AppContainer.peekInstance().getServiceManager().getServices());

                    if (allServices.size() == 1)
                    {
                        service = allServices.get(0);
                    }
                    else if (reachableServices.size() > 0)
                    {
                        service = reachableServices.get(0);
                    }
                }
            }
        }
        finally
        {
            // Runs even if a lookup throws; only a switch to a different non-null service updates
            // IsDeviceAccount and re-sends the online state without forcing.
            if (previous != service && service != null)
            {
                runJavaScript(String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s})",
                        service.isDeviceAccount() ? "1" : "0"));
                setOnlineState(false);
            }
        }
    }

    /**
     * Queues the invalid-subscription dialog in the page, retrying every 250 ms until initialized
     * is set.
     */
    @Override
    public void showInvalidSubscription(String info) {
        if (!initialized) {
            // showProgress does nothing while a progress dialog exists, so repeated retries do not
            // stack dialogs.
            showProgress();
            MainHandler.get().postDelayed(() -> showInvalidSubscription(info), 250L);
            return;
        }

        // Unlike the context menu path, needsShow is not checked, so this opens the dialog again
        // after an earlier dismiss.
        if (!isShowing() && !activity.isFinishing()) {
            show();
            webView.setVisibility(View.INVISIBLE);
        }

        // Re-sends the online state before the request reaches the page.
        setOnlineState(false);

        // JSONObject.quote wraps info in double quotes and escapes it, so it arrives as a
        // JavaScript string literal.
        runJavaScript("TextViewAPI.showInvalidSubscriptionDialog(" + JSONObject.quote(info) + ")");
    }
	
	@Override
    public void setInteractive(boolean isInteractive)
    {
		
	}

	/**
	 * Stored for the bridge commands and for dismiss, which calls its close method.
	 */
	@Override
    public void setActionsCallback(ActionsCallback callback)
    {
	    this.actionsCallback = callback;
	}

	@Override
    public ActionsConfig getConfig()
    {
		return actionsConfig;
	}

	@Override
	public void attachTo(View view)
    {

	}

	/**
	 * Clears subscriptions and tasks, detaches the bridge so the page can no longer call in,
	 * blanks the page, then dismisses; each web view step is wrapped so a failure there is logged
	 * and dismissal still happens.
	 */
	@Override
    public void close()
    {
		disposables.clear();

        try
        {
            webView.removeJavascriptInterface("jwindow");
        }
        catch (Throwable t) {Logger.log(t);}

        try
        {
            webView.loadUrl("about:blank");
        }
        catch (Throwable t) {Logger.log(t);}

		dismiss();
	}

	/**
	 * Opens the page's context menu for the article at a screen point, never in edit-only mode.
	 */
	@Override
    public void open(@Nullable Article article, @Nullable IssuePages tts, int x, int y, int canActuallyPrintArticle)
    {
		showContextMenu(article, tts, false, x, y, canActuallyPrintArticle);
	}
		
	/**
	 * Opens the menu with no article or pages; showCluster and isLable are not read here.
	 */
	@Override
    public void onContextMenuAt(int x, int y, int canActuallyPrintArticle, boolean editOnly, boolean showCluster, boolean isLable)
    {
		showContextMenu(null, null, editOnly, x, y, canActuallyPrintArticle);
	}

	/**
	 * Sends the issue details and actions config to the page again.
	 */
	@Override
    public void sendInit() {
		initIssue(actionsConfig);
	}

	/**
	 * Its annotated methods are called by the WebView on a background thread, not the UI thread,
	 * so most UI work is posted to MainHandler.
	 */
	public final class JsBridge
    {
		@JavascriptInterface
        public void call(String data)
        {
            Logger.channel.tag(PopupDialog.class.getSimpleName());
            Logger.channel.debug("requestFromHtmlView " + data);

			if (data.startsWith("http://") || data.startsWith("https://"))
            {
				MainHandler.get().post(() -> AppContainer.peekInstance().getFavoritesStore().launchExternalWebViewer(activity, data));
			}
			else
            {
				Map<String, String> params = UrlParams.parse(data);
				// cmd is removed so that the map turned into JSON for articleCommentsCountUpdate
				// and documentview holds only the arguments.
				String cmd = params.remove("cmd");

				// Commands up to bookmarked are matched ignoring case; those from signIn onward
				// must match exactly.
				if (cmd.equalsIgnoreCase("modalSet"))
                {
					// The progress dialog is built on the main thread because the bridge thread
					// cannot create views.
					MainHandler.get().post(new Runnable()
                    {

                        @Override
                        public void run() {
                            showProgress();
                        }
                    });
				}
                else if (cmd.equalsIgnoreCase("modalReset")) {
					// Nothing is posted once the activity is finishing; the field is cleared so
					// the next modalSet builds a fresh dialog, and dismiss errors are ignored.
					if (!activity.isFinishing()) {
						MainHandler.get().post(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null)
                                {
                                    try
                                    {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }catch (Throwable e){}
                                }
                            }
                        });
					}
				}
                else if (cmd.equalsIgnoreCase("init"))
                {
					// deviceType is "Tablet" when DeviceUtils.screenSize is above 3; uiLanguage
					// joins the normalized language and the lower-cased country, so "fr" with
					// country "CA" gives "fr-ca".
					String param = String.format("{systemName:'%s', deviceModel:'%s', deviceType:'%s', deviceName:'%s', osVer:'%s', manufacturer:'%s', debug:'%s', applycss:'%s', uiLanguage:'%s' }",
							"Android",
							Build.MODEL,
							DeviceUtils.screenSize > 3 ? "Tablet" : "Phone",
							Build.DISPLAY,
							Build.VERSION.RELEASE,
							Build.MANUFACTURER,
							0,
							AppContainer.peekInstance().context.getString(R.string.smart_flow_custom_css),
							Language.normalizeIsoCode(Locale.getDefault().getLanguage()) + "-" + Locale.getDefault().getCountry().toLowerCase());
					// The setup scripts run in call order: Init, the service URL, parameters, the
					// share menu override, the native sharing config and then one registration per
					// account provider.
					runJavaScript(String.format("TextViewAPI.Init(%s)", param));
					runJavaScript(String.format("TextViewAPI.SetUrlsProvider({serviceUrl:'%s'})", OnlineViewResource.ONLINE_VIEW.getServiceBaseUrl(service)));
					// IsDeviceAccount is 1 when there is no service or it is a device account;
					// SFisDisabled is "0" only when preferences are enabled and the item exists,
					// has no access and is not archived, otherwise "1".
					runJavaScript(String.format("TextViewAPI.Parameters({ " +
									"IsDeviceAccount:%s, " +
									"noEventStream:1, " +
									"SFisDisabled:%s, " +
									"enableOpinions:%s, " +
									"allowDeviceAccountSharing: %s" +
							"})",


							service == null || service.isDeviceAccount() ? "1" : "0",
							AppContainer.peekInstance().getUserPreferences().isEnabled() && libraryItem != null && (!libraryItem.hasAccess() && !libraryItem.isArchived()) ? "0" : "1",
							"0",
							"0"
					));
					runJavaScript("TextViewAPI.contextMenuOverride('share')");
					runJavaScript("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})");

					// Each account provider gets a registration under its id, so the page can
					// later ask for it through externalAuthentication.
					for(AccountAction action : AppContainer.peekInstance().getContentRepository().manageAccountProviders().values()) {
						runJavaScript(String.format("TextViewAPI.registerExternalAuthentication('%s')", action.getId()));
					}
				}
                else if (cmd.equalsIgnoreCase("ready"))
                {
					// Issue data is sent only for a bound item, but the online state is sent
					// either way, which sets initialized and releases the waiting show requests.
					if (libraryItem != null) {
						initIssue(actionsConfig);
					}
					setOnlineState(false);
				}
                else if (cmd.equalsIgnoreCase("updateOnlineState")) {
					// The page asked for a refresh, so the ticket and feed are fetched with force
					// set.
					setOnlineState(true);
				}
                else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share."))
                {
					// With tokens, the page's waiting data is routed back into jwindow.share, with
					// "share." removed from the command, so "share.email" passes type 'email'.
					if (params.containsKey("tokens"))
                    {
						runJavaScript("jwindow.share('" + cmd.replace("share.", "") + "',TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
					}
					else
                    {
						MainHandler.get().post(new Runnable()
                        {
							@Override
							public void run()
                            {
								// The context-menu article is shared as a bookmark link; without
								// one, the issue title is shared as plain text.
								if (contextArticle != null && service != null)
                                    disposables.add(ShareUtils.shareArticleBookmark(activity, service, contextArticle));
								else if (libraryItem != null && libraryItem.getTitle() != null)
                                    ShareUtils.shareRawText(activity, libraryItem.getTitle());
							}
						});
					}
				}
                else if (cmd.equalsIgnoreCase("listen"))
                {
					// Hands the context-menu article to the callback to be read aloud.
					if (actionsCallback != null)
                    {
						MainHandler.get().post(new Runnable()
                        {
							@Override
							public void run()
                            {
								actionsCallback.listen(contextArticle);
							}
						});
					}
				}
                else if (cmd.equalsIgnoreCase("print"))
                {
					// Print requests are ignored
				}
                else if (cmd.equalsIgnoreCase("textview"))
                {
					// Hands the context-menu article to the callback for its text view.
					if (actionsCallback != null)
                    {
						MainHandler.get().post(new Runnable()
                        {
							@Override
							public void run()
                            {
								actionsCallback.textView(contextArticle);
							}
						});
					}
				}
                else if (cmd.equalsIgnoreCase("pageview"))
                {
					// An issueid that differs from the bound item's issue opens that issue instead
					// of the current page; otherwise control falls through to the pageView
					// callback.
					if (params.containsKey("artid") || params.containsKey("issueid"))
                    {
						final String artId = params.get("artid");
						final String issueid = params.get("issueid");
						final String pageId = params.get("page");
						final String pageOrder = params.get("listIndex");

						if (!TextUtils.isEmpty(issueid))
                        {
							MyLibraryItem boundItem = libraryItem;

							// With no bound item, any non-empty issueid counts as a different
							// issue.
							if (boundItem == null || !boundItem.getIssueCode().equals(issueid))
                            {
								// year takes the first four characters of the issue id.
								String year = issueid.substring(0, 4);
								MyLibraryItem item = AppContainer.peekInstance().getLibraryManager().getItem(issueid);
								if (item != null)
                                {
									// An issue already in the library opens in the reader with the
									// article id and page number as extras.
									Intent intent = AppContainer.peekInstance().getFavoritesStore().getReaderIntent(item);
									intent.putExtra("article_id", artId);
									intent.putExtra("page_number", pageId);
									activity.startActivity(intent);
								}
                                else
                                {
									// issueDate stays null unless issueid is longer than four
									// characters and issueDateOf parses it; it is then reformatted
									// as yyyy-MM-dd.
									String issueDate = null;
									if (issueid.length() > 4) {
										final Date date = issueDateOf(issueid);
										if (date != null) {
											SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
											issueDate = fmt.format(date);
										}
									}
									final String date = issueDate;
									MainHandler.get().post(() -> AppContainer.peekInstance().getFavoritesStore().openIssue(getRouter(), year, null, date, -1));
								}

								// Returning here skips the pageView callback below.
								return;
							}
						}
					}

					// Reached when no issueid is given or it matches the bound item.
					if (actionsCallback != null) {
						MainHandler.get().post(new Runnable()
                        {
							@Override
							public void run()
                            {
								actionsCallback.pageView(contextArticle);
							}
						});
					}
				}
                else if (cmd.equalsIgnoreCase("showCatalog"))
                {
					MainHandler.get().post(new Runnable()
                    {
						@Override
						public void run()
                        {
							// Router calls are posted because they touch fragments, which needs
							// the main thread.
							BaseRouter.showCatalog(getRouter());
						}
					});
				}
                else if (cmd.equalsIgnoreCase("startSearch"))
                {
					// Fetches the page's waiting data for the tokens and sends it back through
					// jwindow.getResults, which hands it to the callback as a startSearch result.
					runJavaScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
				}
                else if (cmd.equalsIgnoreCase("bookmarked"))
                {
					if (params.containsKey("artid")) {
						final String bookmarkedId = params.get("artid");
						if (actionsCallback != null)
                            MainHandler.get().post(() -> {
                                // The callback is checked again on the main thread, since it may
                                // change between posting and running.
                                if (actionsCallback != null) actionsCallback.onResults("bookmarked", bookmarkedId);
                            });
					}
				}
                else if (cmd.equals("signIn"))
                {
					MainHandler.get().post(new Runnable()
                    {
						@Override
						public void run()
                        {
							BaseRouter.showSignIn(getRouter());
						}
					});
				}
                else if (cmd.equals("showUserProfileView"))
                {
					// Same round trip as startSearch, producing a showUserProfileView result.
					runJavaScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData('" + params.get("tokens") + "'))");
				}
                else if (cmd.equals("hotzonestatuschanged"))
                {
					// A hotspot status that differs from the known one triggers a fresh status check.
					if (AppContainer.peekInstance().getDownloadManager().currentStatus.status != Integer.parseInt(params.get("status"))) {
						// With true, the download manager fetches the hotspot status again.
						AppContainer.peekInstance().getDownloadManager().fetchHotspotStatus(true);
					}
				}
                else if (cmd.equals("articleCommentsCountUpdate"))
                {
					if (actionsCallback != null)
                    {
						// Each remaining parameter becomes a string property, so status=2 gives
						// {"status":"2"}.
						final String counts = new JSONObject(params).toString();
						MainHandler.get().post(() -> {
                            if (actionsCallback != null) actionsCallback.onResults("articleCommentsCountUpdate", counts);
                        });
					}
				}
                else if (cmd.equals("externalAuthentication"))
                {
					final String providerId = params.get("provider");
                    // Stored so onActivityResult forwards later activity results to the content
                    // repository.
                    resultHandler = AppContainer.peekInstance().getContentRepository();
					AccountAction action = resultHandler.providerById(providerId);
					Disposable task;
					// A signup request uses createTask with its flag set to true; any other
					// authtype uses the provider's default task.
					if ("signup".equals(params.get("authtype")))
                    {
						task = action.createTask(activity, service, true, null, new AccountAction.UrlListener()
                        {
							@Override
							public void onLinkClicked(String address) {
								// Called without an address when a link is clicked, and with the
								// address when the flow finishes.
								runJavaScript("TextViewAPI.processExternalAuth()");
							}

							@Override
							public void onFinished(String address, boolean isRegistered) {
								runJavaScript("TextViewAPI.processExternalAuth('" + address + "')");
							}
						});

						// Kept in disposables so close cancels an unfinished authentication.
						if (task != null)
                            disposables.add(task);
					}
                    else
                    {
						task = action.createDefaultTask(activity, service, new AccountAction.UrlListener()
                        {
							@Override
							public void onLinkClicked(String address)
                            {
								runJavaScript("TextViewAPI.processExternalAuth()");
							}

							@Override
							public void onFinished(String address, boolean isRegistered)
                            {
								runJavaScript("TextViewAPI.processExternalAuth('" + address + "')");
							}
						});

						if (task != null)
                            disposables.add(task);
					}

				}
                else if (cmd.equals("showAccount"))
                {
					MainHandler.get().post(new Runnable()
                    {
						@Override
						public void run()
                        {
							BaseRouter.showAccount(getRouter());
						}
					});
				}
                else if (cmd.equals("openUrlInExternalBrowser"))
                {
					// Only a missing browser is caught and logged.
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(params.get("url")));
						activity.startActivity(browserIntent);
					}
                    catch (ActivityNotFoundException e)
                    {
						Logger.log(e);
					}
				}
                else if (cmd.equals("pagesetupdated"))
                {
					// Called directly on the bridge thread, without posting to the main thread.
					if (actionsCallback != null)
                        actionsCallback.pagesUpdated();
				}
                else if (cmd.equals("documentview"))
                {
					// A non-empty documentId sends all remaining parameters as one JSON document
					// result.
					if (params.containsKey("documentId"))
                    {
						final String id = params.get("documentId");
						final String pageOrder = params.get("listIndex");
						if (!TextUtils.isEmpty(id))
                        {
							final String document = new JSONObject(params).toString();
							MainHandler.get().post(() -> {
                                if (actionsCallback != null) actionsCallback.onResults("documentview", document);
                            });
						}
					}
				}
			}
		}

		/**
		 * Target of the scripts that return waiting data for startSearch and showUserProfileView;
		 * forwards type and data to the callback on the main thread.
		 */
		@JavascriptInterface
        public void getResults(final String type, final String data)
        {
			if (actionsCallback != null)
            {
				MainHandler.get().post(new Runnable()
                {
					@Override
					public void run()
                    {
						actionsCallback.onResults(type, data);
					}
				});
			}
		}

		/**
		 * Target of the injected share scripts; any failure while handling the link is logged
		 * rather than passed back to the WebView.
		 */
		@JavascriptInterface
        public void share(String type, String url)
        {
			try
            {
				ShareUtils.handleShareLink(activity, service, url);
			}
            catch (Throwable e)
            {
				Logger.log(e);
			}
		}

		/**
		 * Resolves the primary router fragment from the dialog's context; the catalog, sign-in,
		 * account and issue commands navigate with it.
		 */
		public RouterFragment getRouter()
        {
			return BaseRouter.getPrimaryRouterFragment(getContext());
		}
	};

    /**
     * Clearing needsShow means later context menu and comment requests no longer reopen the dialog
     * themselves.
     */
    @Override
    public void show()
    {
	    super.show();
	    needsShow = false;
	    dismissed = false;
	}

	/**
	 * super.dismiss runs on every call, but the page dialogs are hidden and the callback closed
	 * only on the first call after each show.
	 */
	@Override
    public void dismiss()
    {
	    super.dismiss();
	    if (dismissed)
            return;

	    dismissed = true;
	    runJavaScript("TextViewAPI.HideAllDialogs()");

	    if (actionsCallback != null)
            actionsCallback.close();
	}

    /**
     * The cancel listener clears the field before dismissing, so a later showProgress can build a
     * new dialog.
     */
    public void showProgress()
    {
		if (progressDialog == null)
        {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(AppContainer.peekInstance().context.getResources().getString(R.string.dlg_processing));
			progressDialog.show();
            // Cancelling the progress closes the popup as well.
            progressDialog.setOnCancelListener(dialog -> {
                progressDialog = null;
                dismiss();
            });
		}
	}

	/**
	 * Waits for initialized like the other show methods; pixel coordinates are divided by density,
	 * so x 300 at density 2.0 reaches the page as 150.
	 */
	public void showContextMenu(Article article, IssuePages tts, boolean editOnly, int x, int y, int canActuallyPrintArticle)
    {
	    if (!initialized)
        {
		    showProgress();
		    MainHandler.get().postDelayed(() -> showContextMenu(article, tts, editOnly, x, y, canActuallyPrintArticle), 250L);
		    return;
		}

        // Because needsShow is never set back to true, a dialog that was shown and dismissed is
        // not reopened here.
        if (needsShow && !isShowing() && !activity.isFinishing())
        {
            show();
            webView.setVisibility(View.INVISIBLE);
        }

		// The online state is refreshed before the menu script is queued.
		setOnlineState(false);

        // Coordinates are passed to the page in density-independent units
        runJavaScript(String.format("TextViewAPI.ShowContextMenu(%s ,{ x:%s, y:%s }, %s)",
                article != null ? ArticleJson.articleToJson(article) : "null",
                (int) ((x* 1.0f) / DeviceUtils.density),
                (int)((y * 1.0f) / DeviceUtils.density),
                canActuallyPrintArticle));

        // The listen item is toggled only for a real article, using the flag from actionsConfig.
        if (article != null)
            runJavaScript(String.format("TextViewAPI.enableContextMenuItem('listen', %s)", actionsConfig.listenEnabled ? 1 : 0));

		// Set after the scripts are queued; later share, listen, textview and pageview commands
		// use it, and a null article clears it.
		contextArticle = article;
	}

    /**
     * Waits for initialized, then sends the article JSON to the comment input through evalLater.
     */
    public void showCommentInput(Article article, String inputText)
    {
        if (!initialized)
        {
            showProgress();
            MainHandler.get().postDelayed(() -> showCommentInput(article, inputText), 250L);
            return;
        }

        if (needsShow && !isShowing() && !activity.isFinishing())
        {
            show();
            webView.setVisibility(View.INVISIBLE);
        }

        setOnlineState(false);

        // The article is serialized with the same helper the context menu uses.
        String model = ArticleJson.articleToJson(article).toString();

        evalLater(String.format(
                "TextViewAPI.ShowCommentInput(%s)", model));

    }

    /**
     * Waits 500 ms on the main handler before runJavaScript, which checks again whether the
     * activity is finishing.
     */
    public void evalLater(final String string)
    {
        if (activity.isFinishing())
            return;

        Handler handler = MainHandler.get();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                runJavaScript(string);
            }
        }, 500);
    }

    /**
     * WebView calls must run on the UI thread, so evaluation is posted; posts to the same handler
     * run in order, keeping scripts in call order apart from delayed ones.
     */
    public void runJavaScript(final String string)
    {
        if (activity.isFinishing())
            return;

        Logger.channel.tag(PopupDialog.class.getSimpleName());
        Logger.channel.debug("runJavaScript:" + string);

        MainHandler.get().post(() -> {
            // Checked again when the post runs, since the activity may start finishing after the
            // script was queued.
            if (activity.isFinishing()) return;
            try {
                webView.evaluateJavascript(string, null);
            } catch (Throwable t) {
                Logger.log(t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result first reaches the auth handler when external authentication has started.
        if (resultHandler != null)
        {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }

        ChromeClient chromeClient = this.chromeClient;
        // Request code 1985 is the one ChromeClient starts the file picker with.
        if (chromeClient != null && requestCode == 1985)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (chromeClient.fileCallback != null)
                {
                    try
                    {
                        // parseResult turns the returned intent into the chosen URIs, and the
                        // finally block clears the callback so it is answered only once.
                        chromeClient.fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                    catch (Exception e)
                    {
                        Logger.log(e);
                    }
                    finally
                    {
                        chromeClient.fileCallback = null;
                    }
                }
            }
            else if (chromeClient.fileCallback != null)
            {
                // Any other result code answers null, which reports a cancelled choice to the
                // page.
                chromeClient.fileCallback.onReceiveValue(null);
                chromeClient.fileCallback = null;
            }

        }

        // A cancelled result for request code 2008 tells the page that authentication was
        // cancelled.
        if (requestCode == 2008 && resultCode == Activity.RESULT_CANCELED)
        {
            runJavaScript("TextViewAPI.authCancelled()");
        }

    }

    /**
     * Waits for initialized, opens the dialog whenever it is not showing, then sends the query's
     * string form to the page 500 ms later.
     */
    public void showAdvSearch(String query)
    {
        if (!initialized)
        {
            showProgress();
            MainHandler.get().postDelayed(() -> showAdvSearch(query), 250L);
            return;
        }

        if (!isShowing() && !activity.isFinishing())
        {
            show();
            webView.setVisibility(View.INVISIBLE);
        }

        setOnlineState(false);

        advSearch = new SearchQuery(query);
        evalLater(String.format("TextViewAPI.ShowAdvSearchDialog(%s)", advSearch.toString()));
    }

    /**
     * Sends the bound issue's details and then the actions config script; without an item, an
     * empty config is sent.
     */
    public void initIssue(ActionsConfig actionsConfig)
    {
        if (libraryItem != null)
        {
            try
            {
                JSONObject iss = new JSONObject();
                // putOpt skips null values, so missing fields are simply left out of the issue
                // object.
                iss.putOpt("id", this.libraryItem.getIssueCode());
                iss.putOpt("mid", this.libraryItem.getLastAccess());
                // Radio support is sent as 1 or 0.
                iss.putOpt("isRadioAvailable", this.libraryItem.isRadioSupported() ? 1 : 0);
                // Language and smartVersion are sent only when metadata exists.
                if (this.libraryItem.getMetadata() != null) {
                    iss.putOpt("language", this.libraryItem.getMetadata().language);
                    iss.putOpt("smartVersion", this.libraryItem.getMetadata().getSmartVersion());
                }
                iss.putOpt("title", this.libraryItem.getTitle());
                runJavaScript(String.format("TextViewAPI.InitIssue(%s)", iss.toString()));
            }
            catch (JSONException e)
            {
                Logger.log(e);
            }

            // Runs even when building the issue JSON failed, since the catch only logs.
            runJavaScript(actionsConfig.toString());
        }
        else
        {
            runJavaScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * force is passed to the ticket and feed fetches; both paths set initialized, and the worker
     * does so whatever the fetch result.
     */
    public void setOnlineState(final boolean force)
    {
        // When isNetworkStateChanged returns false, or the app is set to offline, the page is told
        // offline and initialized is set at once, with no fetch.
        if (!NetworkUtils.isNetworkStateChanged() || AppContainer.peekInstance().getAppConfiguration().settings.offline)
        {
            runJavaScript("TextViewAPI.SetOnlineState({state:'offline'})");
            initialized = true;
            return;
        }

        TaskExecutor.shared.execute(new TaskExecutor.CancellableTask()
        {
            @Override
            public void run()
            {
                // If the activity is already finishing, the task returns before the try, so
                // initialized is not set here.
                if (activity.isFinishing())
                    return;

                try
                {
                    String ticket = AuthService.getAuthTicket(force, service);
                    JsonElement preload = HomeFeedClient.fetchPreloadedFeed(force, service);
                    // An empty or null ticket reports offline even if a feed was fetched.
                    if (!TextUtils.isEmpty(ticket))
                    {
                        JSONObject data = new JSONObject();
                        try
                        {
                            data.putOpt("state", "online");
                            // localserver carries the service's isOffline value alongside the
                            // ticket.
                            data.putOpt("localserver", service.isOffline());
                            data.putOpt("ticket", ticket);
                            if (preload != null) {
                                data.putOpt("preload", preload);
                            }
                            runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", data.toString()));
                        }
                        catch (JSONException e) {
                            Logger.log(e);
                        }
                    }
                    else
                    {
                        runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                    }
                }
                catch (Throwable e)
                {
                    // Any failure, including one from the fetches, reports offline to the page.
                    Logger.log(e);
                    runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                }
                finally {
                    initialized = true;
                }
            }
        });
    }

    /**
     * The date of an issue code: characters 4 to 12 as yyyyMMdd after the 4-character publication
     * id; null for a shorter or unparsable code.
     */
    @Nullable
    static Date issueDateOf(String issueCode)
    {
        // An 11-character code returns null; for 12 or more, only characters 4 to 11 are parsed
        // and the rest are ignored.
        if (issueCode == null || issueCode.length() < 12)
            return null;
        try
        {
            // SimpleDateFormat is lenient by default, so out-of-range day or month values roll
            // over instead of failing.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueCode.substring(4, 12));
        }
        catch (java.text.ParseException e)
        {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Chrome client of the popup web view: a file chooser request starts the system picker for
     * result 1985 and keeps the callback until onActivityResult delivers the choice.
     */
    public static final class ChromeClient extends WebChromeClient
    {
        /**
         * Used to start the picker so that its result reaches the activity's onActivityResult.
         */
        public final Activity activity;
        /**
         * Set while a chooser request is pending and null otherwise; onActivityResult answers and
         * clears it.
         */
        @Nullable
        public ValueCallback<Uri[]> fileCallback;

        public ChromeClient(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            // A pending request is cancelled before a new one starts.
            if (fileCallback != null)
                fileCallback.onReceiveValue(null);
            // The new callback replaces the old one only after the old one was answered with null.
            fileCallback = filePathCallback;
            try
            {
                // Returning true tells the WebView that the request is handled and the callback
                // will be answered later.
                activity.startActivityForResult(fileChooserParams.createIntent(), 1985);
                return true;
            }
            catch (ActivityNotFoundException e)
            {
                Logger.log(e);
                // Cleared before returning false, so the WebView treats the request as not handled
                // and no stale callback is left.
                fileCallback = null;
                return false;
            }
        }
    }
}
