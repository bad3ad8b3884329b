/*
 * Builds XML requests, POSTs them to a service endpoint and parses the XML reply, then turns the
 * reply's error code into events or exceptions. The constructor picks the parser: a SAX
 * RootElement with listeners, or an XmlNode tree that readTreeResponse walks afterwards.
 * sendRequest fills a two-stage String.format template from buildClientInfoXml and buildAuthXml,
 * parses the reply into this instance's error fields, and updates the Service. When no explicit
 * URL was given and the connection fails, it asks the shared resolver to switch servers and
 * retries. The static server map, server key, resolver and pendingCommands queue are shared by
 * every instance; tree responses add commands to the queue, and reloadCatalogIfQueued consumes
 * ReloadCatalog entries.
 */
package app.catalog4;

import android.net.TrafficStats;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import app.account.NetworkUtils;
import app.account.ValueHolder;
import app.auth2.ServiceUrlListener;
import app.auth2.ServiceValueListener;
import app.auth2.ServiceXmlListener;
import app.catalog6.CatalogRegistry;
import app.di4.AppContainer;
import app.events.ServiceIdentity;
import app.events.ServiceKeyChangedEvent;
import app.xml.XmlNode;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.JsonException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;
import device.DeviceUtils;
import files.FileUtils;
import resolver.ServerResolver;
import on.EventBus;
import config.AppConfiguration;
import logging.Logger;
import app.catalog6.Language;
import app.newspaper.ui.InitFlags;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import lombok.SneakyThrows;

import org.xml.sax.ContentHandler;

public final class ServerRequest {
    /**
     * Maps server names to URLs; resolveServerUrl looks up the entry for serverKey, and
     * getServerNames returns the keys. It is not synchronized.
     */
    public static final HashMap<String, String> serverUrls;
    /**
     * Key into serverUrls. If it is null or not present, get returns null and that null is what
     * gets passed to the resolver.
     */
    public static String serverKey;
    /**
     * Chosen once, when the class is loaded, and shared by all requests and all threads.
     */
    public static final ServerResolver serverResolver;
    /**
     * Zero means success. sendRequest reads it after parsing to decide between normal completion,
     * events, or a thrown exception.
     */
    public int errorCode;
    public String errorMessage;
    public String requestName;
    public boolean useTreeParser;
    public RootElement rootElement;
    public Element responseElement;
    public XmlNode currentElement;
    /**
     * Raw XML appended after the authentication block, or sent alone when that block is left out.
     */
    public String extraXml = "";
    /**
     * When false, the authentication block is omitted and sendRequest rejects a disabled service
     * before connecting.
     */
    public boolean includeServiceInfo = true;
    public boolean includeClientInfo = true;
    /**
     * Shared by every request. Each access synchronizes on the list itself.
     */
    public static final LinkedList pendingCommands;
    public static Boolean instantAppMode = Boolean.FALSE;
    /**
     * Passed to DeviceLimitException when the server answers with error 201 or 202.
     */
    public ArrayList<AccountDevice> userDevices = new ArrayList<>();
    public String deviceLimitDetails = null;
    /**
     * Only created in tree-parser mode; it stays null for SAX requests.
     */
    public XmlNode responseTree;


    /**
     * A null or empty name is rejected with NullPointerException. Tree mode only creates the empty
     * tree, while SAX mode registers its listeners here so they are ready before any parse.
     */
    public ServerRequest(String name, boolean treeParser) {
        // Instant apps cannot make these requests.
        if (instantAppMode)
            throw new RuntimeException("Not supported for instant apps");

        if (!TextUtils.isEmpty(name)) {
            this.requestName = name;
            this.useTreeParser = treeParser;


            if (treeParser) {
                responseTree = new XmlNode();
                return;
            }

            // The root name must match the reply's root element, or none of the child listeners
            // fire.
            rootElement = new RootElement("nd");

            Element commandElement = rootElement.getChild("command");
            // The same holder instance is given to both the command start listener and the data
            // text listener.
            ValueHolder holder = new ValueHolder<String>();

            commandElement.setStartElementListener(new ResultElementListener(holder, 0));
            commandElement.getChild("data").setEndTextElementListener(new ServiceXmlListener(holder, 2));

            responseElement = rootElement.getChild("response");
            responseElement.setStartElementListener(new ResponseResetListener(this));
            responseElement.getChild("error-code").setEndTextElementListener(new ServiceValueListener(this, 2));
            responseElement.getChild("error-message").setEndTextElementListener(new ServiceUrlListener(this, 2));



            responseElement.getChild("user-activations").getChild("activation").setStartElementListener(new AccountDeviceListener(this));
            responseElement.getChild("user-activations").getChild("user-name").setTextElementListener(new UserNameTextListener(this));
            return;
        }

        // Reached only when the name is null or empty.
        throw new NullPointerException();

    }



    @SneakyThrows
    public static HttpURLConnection openConnection3(String url) throws MalformedURLException, ProtocolException {
        HttpURLConnection conn = (HttpURLConnection)(new URL(url)).openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("GET");
        return conn;
    }

    /**
     * Returns true only for an HTTP 200 whose body was fully copied. Any other status, or any
     * Throwable, is logged rather than thrown, and the method returns false.
     */
    public static boolean downloadContent(Service service, String url, File file) {
        boolean success = false;
        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            conn = openConnection3(url);

            String path;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                path = file.getAbsolutePath();
                FileUtils.copyToFile(is, path);
                if (service != null) {
                    service.lastAccessTime = System.currentTimeMillis();
                }
                success = true;
            }
        } catch (Throwable error) {
            String message = "downloadContent failed from " + url;
            Logger.Channel logger = Logger.root;
            logger.tag("HttpRequestHelper");
            logger.error(error, message);
        } finally {
            // A partial or missing download leaves no file behind
            if (!success) {
                file.delete();
            }
            FileUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }

        }

        return success;
    }

    /**
     * Failures from openConnection3 reach the caller because that call sits outside the try.
     * Errors from reading or parsing, including the IOException that getInputStream raises for an
     * error status, are only logged.
     */
    public static void parseContent(String url, ContentHandler contentHandler) throws MalformedURLException, ProtocolException {
        HttpURLConnection conn = openConnection3(url);
        InputStream is = null;

        try {
            is = conn.getInputStream();
            if (AppContainer.peekInstance().getUserPreferences().isDebugLogging()) {

                // With debug logging on, the body is buffered so it can be logged. readLine drops
                // line breaks, so the text that gets logged and parsed has its lines joined.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                String s;
                while((s = reader.readLine()) != null) {
                    sb.append(s);
                }

                s = sb.toString();
                Logger.Channel logger = Logger.root;
                logger.tag("HttpRequestHelper");
                logger.debug(url + "->\n" + s);
                Xml.parse(s, contentHandler);
            } else {
                Xml.parse(is, Xml.Encoding.UTF_8, contentHandler);
            }
        } catch (Exception error) {
            String message = "getContent failed from " + url;
            Logger.Channel logger = Logger.root;
            logger.tag("HttpRequestHelper");
            logger.error(error, message);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException error) {
                    Logger.report(error);
                }
            }

            // conn cannot be null here, because openConnection3 either returned a connection or
            // threw before the try block.
            conn.disconnect();
        }

    }

    /**
     * A service's own non-empty URL wins. Otherwise the method blocks while the resolver reports
     * it is running, then resolves the URL for the current serverKey.
     */
    public static String resolveServerUrl(Service service) {
        if (service != null && !TextUtils.isEmpty(service.getUrl())) {
            return service.getUrl();
        } else {
            ServerResolver resolver = serverResolver;
            synchronized (resolver) {
                // Each wait lasts at most 60 seconds before isRunning is checked again. An
                // interrupt is reported and the loop keeps waiting rather than giving up.
                while (serverResolver.isRunning()) {

                    try {
                        serverResolver.wait(60000L);
                    } catch (InterruptedException error) {
                        Logger.report(error);
                    }
                }
            }

            return serverResolver.resolve(serverUrls.get(serverKey));
        }
    }

    static {
        // InitFlags is read only once, at class load. A later change to it does not swap the
        // resolver.
        serverResolver = InitFlags.initialized.get() ? new PrimaryServerResolver() : new FallbackServerResolver();
        serverUrls = new HashMap<>();

        pendingCommands = new LinkedList<>();
    }

    /**
     * Synchronized on the class, so concurrent failing requests advance the resolver one at a
     * time. A false result stops the retry chain in sendRequest.
     */
    public static synchronized boolean canSwitchServer() {
        return ((ServerResolver)serverResolver).switchToNextServer();
    }

    /**
     * Names come out in HashMap iteration order, not in the order they were added.
     */
    public static String[] getServerNames() {
        HashMap serverUrls = ServerRequest.serverUrls;
        String[] serverNames = new String[serverUrls.size()];
        Iterator iterator = serverUrls.keySet().iterator();

        for(int i = 0; iterator.hasNext(); ++i) {
            String serverName = (String)iterator.next();
            serverNames[i] = serverName;
        }

        return serverNames;
    }

    /**
     * null and "" are returned unchanged. Other text has &, <, > and quotes turned into entities
     * by htmlEncode.
     */
    public final String escapeXml(String value) {
        return TextUtils.isEmpty(value) ? value : TextUtils.htmlEncode(value);
    }

    /**
     * Returns a template for a second format. The doubled %%s become %s in this pass, leaving two
     * slots, one for the request type and one for the body. For example, formatting the result
     * with "get-titles" and the auth XML yields <request id='0' type='get-titles'>…</request>.
     */
    public final String buildClientInfoXml() {
        String account = AppContainer.peekInstance().appState.defaultServiceName;
        AppConfiguration.ServiceSettings settings = AppContainer.peekInstance().getConfiguration().serviceSettings;
        if (this.includeClientInfo) {
            return String.format("<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><client-info><software>PRAndroid</software><version>%s</version><app-version>%s</app-version><client-type>PC</client-type><client-subtype>%s</client-subtype><system-manufacturer>%s</system-manufacturer><system-model>%s</system-model><system-platform>%s</system-platform><installkey1>%s</installkey1><client-locale-language>%s</client-locale-language><client-locale-country>%s</client-locale-country><client-locale-variant>%s</client-locale-variant><application-id>%s</application-id><default-service-name>%s</default-service-name><device-token>%s</device-token></client-info><request id='0' type='%%s'>%%s</request></nd>", this.escapeXml(settings.useBuildVersion ? AppContainer.peekInstance().appState.buildVersion : AppContainer.peekInstance().appState.appVersion), this.escapeXml(AppContainer.peekInstance().appState.appVersion), this.escapeXml(DeviceUtils.isTablet() ? "AndroidTablet" : "AndroidPhone"), this.escapeXml(AppContainer.peekInstance().appState.manufacturer), this.escapeXml(AppContainer.peekInstance().appState.model), this.escapeXml(AppContainer.peekInstance().appState.platform), this.escapeXml(AppContainer.peekInstance().appState.installKey), this.escapeXml(Language.normalizeIsoCode(Locale.getDefault().getLanguage())), this.escapeXml(Locale.getDefault().getCountry()), this.escapeXml(Locale.getDefault().getVariant()), this.escapeXml(AppContainer.peekInstance().context.getPackageName()), this.escapeXml(account), this.escapeXml(AppContainer.peekInstance().getUserPreferences().deviceToken));
        } else {
            // Without client info, the bare template is returned as it is, with the same two
            // slots.
            return "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><request id='0' type='%s'>%s</request></nd>";
        }
    }

    /**
     * Locale.US keeps the client number in ASCII digits. The last %s inside <authentication> is
     * always filled with "".
     */
    public final String buildAuthXml(Service service) {
        // The activation number is escaped like the other values. extraXml is always appended, whether or not
        // service info is included.
        return this.includeServiceInfo && service != null ? String.format(Locale.US, "<service-name>%s</service-name><authentication><user-name>%s</user-name><activation-number>%s</activation-number><client-number>%d</client-number>%s</authentication>", this.escapeXml(service.getName()), this.escapeXml(service.userName), this.escapeXml(service.password), Integer.valueOf(AppContainer.peekInstance().appState.getClientNumber()), "") + this.extraXml : this.extraXml;
    }

    /**
     * Copies the queue under the lock so the lock is not held while scanning or reloading. Only
     * the first ReloadCatalog command is removed and acted on; any later ones stay queued for the
     * next call. Command does not override equals, so remove matches by identity.
     */
    public final void reloadCatalogIfQueued(Service service) {
        ArrayList commandList;
        LinkedList cillPendingCommands = pendingCommands;
        synchronized (cillPendingCommands) {
            commandList = new ArrayList<>(pendingCommands);
        }

        Iterator iterator = commandList.iterator();

        do {
            Command command;
            do {
                if (!iterator.hasNext())
                    return;

                command = (Command)iterator.next();
            } while (!Command.CommandType.ReloadCatalog.equals(command.type));
            
            cillPendingCommands = pendingCommands;
            synchronized(cillPendingCommands) {
                pendingCommands.remove(command);
            }

            // The reload runs outside the lock, so other threads can queue commands while it is in
            // progress.
            CatalogRegistry.getOrCreateCatalog(service, false).reload();
            break;
        } while(true);

    }

    /**
     * Commands are queued on the shared static list; response error fields are read from the
     * matching child nodes when present.
     */
    public final void readTreeResponse() {
        // Only direct children of the root are inspected. Nodes other than command and response
        // are ignored.
        Iterator iterator = responseTree.children.iterator();

        while(iterator.hasNext()) {
            XmlNode node = (XmlNode)iterator.next();
            LinkedList cPendingCommands;

            if (node.name.equals("command")) {
                Command command = new Command();
                command.setType(node.getAttribute("name"));
                // A command node with no children makes get(0) throw IndexOutOfBoundsException,
                // which leaves sendRequest through its exception path.
                command.text = node.children.get(0).text;
                cPendingCommands = pendingCommands;
                synchronized(cPendingCommands) {
                    pendingCommands.add(command);
                }
            }

            if (node.name.equals("response")) {
                this.currentElement = node;
                String errCode;
                if (this.currentElement.hasChild("error-code")) {
                    errCode = ((XmlNode)this.currentElement).getChildByName("error-code").text;
                    // Non-numeric text throws NumberFormatException out of sendRequest. If the
                    // error-code or error-message node is absent, the field keeps its previous
                    // value.
                    this.errorCode = Integer.parseInt(errCode);
                }

                if (currentElement.hasChild("error-message")) {
                    this.errorMessage = ((XmlNode)this.currentElement).getChildByName("error-message").text;
                }
            }
        }

    }

    /**
     * Uses 30 000 ms for both the connect timeout and the read timeout.
     */
    public final void sendRequestWithDefaultTimeout(Service service, String serviceUrl) {
        this.sendRequest(service, serviceUrl, 30000, 30000);
    }

    @SneakyThrows
    public final void sendRequest(Service service, String serviceUrl, int connectionTimeout, int readTimeout) {
        // Tags this thread's socket traffic for TrafficStats accounting.
        TrafficStats.setThreadStatsTag(1);
        if (!NetworkUtils.isNetworkStateChanged()) {
            throw new IOException("No network connection");
        }
        else if (!this.includeServiceInfo && service != null && !service.isEnabled()) {
            throw new IllegalArgumentException("Service is not valid");
        } else {
            String requestUrl = serviceUrl;
            // An empty serviceUrl means the resolver chooses the host. That same emptiness later
            // decides whether failover retries are allowed.
            if (TextUtils.isEmpty(serviceUrl)) {
                requestUrl = resolveServerUrl(service);
            }

            URL url = new URL(requestUrl);
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection)url.openConnection();
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                conn.setDoOutput(true);
                conn.setConnectTimeout(connectionTimeout);
                conn.setReadTimeout(readTimeout);
                // Falls back to an empty User-Agent when appState is not set.
                conn.setRequestProperty("User-Agent", AppContainer.peekInstance().appState != null ? AppContainer.peekInstance().appState.userAgent : "");

                String requestXml;
                // try-with-resources closes the writer before getInputStream is called, so the
                // full body is written before the response is read.
                try (OutputStream os = conn.getOutputStream(); OutputStreamWriter osWriter = new OutputStreamWriter(os, "UTF-8")) {
                    requestXml = String.format(this.buildClientInfoXml(), this.requestName, this.buildAuthXml(service));
                    osWriter.write(requestXml);
                }

                Logger.Channel logger = Logger.root;
                logger.tag("HttpRequestHelper");
                // The activation number is masked before logging. (?s) lets the dot span newlines,
                // and the lazy quantifier masks each element on its own.
                logger.debug(this.requestName + "@" + requestUrl + " [RQ]: " + requestXml.replaceAll("(?s)<activation-number>.*?</activation-number>", "<activation-number>***</activation-number>"));
                // Timing starts after the body has been written, so the logged duration covers
                // only waiting for and reading the response.
                long requestTime = System.currentTimeMillis();

                is = conn.getInputStream();
                // Only get-titles with debug logging off is parsed straight from the stream. Every
                // other request is buffered into a string so the full response can be logged.
                if ("get-titles".equals(this.requestName) && !AppContainer.peekInstance().getUserPreferences().isDebugLogging()) {
                    if (this.useTreeParser) {
                        this.responseTree.parseStream(is);
                        this.readTreeResponse();
                    } else {
                        Xml.parse(is, Xml.Encoding.UTF_8, this.rootElement.getContentHandler());
                    }
                } else {
                    String response;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        response = sb.toString();
                    }

                    // String.valueOf logs "null" when the reply has no wc header.
                    Logger.tagged("HttpRequestHelper").verbose(this.requestName + "@" + requestUrl + " (wc:" + String.valueOf(conn.getHeaderFields().get("wc")) + "), " + (System.currentTimeMillis() - requestTime) + "ms, [RS]: " + response);

                    if (this.useTreeParser) {
                        this.responseTree.parseString(response);
                        this.readTreeResponse();
                    } else {
                        Xml.parse(response, this.rootElement.getContentHandler());
                    }
                }

                // Reached only when parsing completed without an exception. The service is enabled
                // even when errorCode is nonzero. onServiceActivated fires only for errorCode 0 on
                // a service that was disabled, with service info included.
                if (service != null) {
                    service.markAccessed();
                    if (this.errorCode == 0 && (!service.isEnabled() && this.includeServiceInfo)) {
                        service.enable();
                        AppContainer.peekInstance().getServiceManager().onServiceActivated();
                    } else {
                        service.enable();
                    }
                }
            } catch (SocketTimeoutException error) {
                Logger.report(error);
                if (TextUtils.isEmpty(serviceUrl) && canSwitchServer()) {
                    String msg = "Switching server to " + serverResolver.resolve(serverUrls.get(serverKey)) + ", Reason: " + error.getMessage();
                    Logger.Channel logger = Logger.root;
                    logger.tag("HttpRequestHelper");
                    logger.info(msg);
                    this.sendRequest(service, serviceUrl, connectionTimeout, readTimeout);
                    return;
                } else {
                    throw error;
                }
            } catch (SSLException error) {
                Logger.report(error);
                if (TextUtils.isEmpty(serviceUrl) && canSwitchServer()) {
                    String msg = "Switching server to " + serverResolver.resolve(serverUrls.get(serverKey)) + ", Reason: " + error.getMessage();
                    Logger.Channel logger = Logger.root;
                    logger.tag("HttpRequestHelper");
                    logger.info(msg);
                    this.sendRequest(service, serviceUrl, connectionTimeout, readTimeout);
                    return;
                } else {
                    throw error;
                }
            } catch (ConnectException error) {
                Logger.report(error);
                if (TextUtils.isEmpty(serviceUrl) && canSwitchServer()) {
                    String msg = "Switching server to " + serverResolver.resolve(serverUrls.get(serverKey)) + ", Reason: " + error.getMessage();
                    Logger.Channel logger = Logger.root;
                    logger.tag("HttpRequestHelper");
                    logger.info(msg);
                    this.sendRequest(service, serviceUrl, connectionTimeout, readTimeout);
                    return;
                } else {
                    throw error;
                }
            } catch (FileNotFoundException error) {
                Logger.Channel logger = Logger.root;
                logger.tag("HttpRequestHelper");
                logger.warn(this.requestName + "@" + requestUrl + " (wc:" + String.valueOf(conn.getHeaderFields().get("wc")) + "), [RS]: " + conn.getResponseCode() + "\n" + FileUtils.readStream(conn.getErrorStream()).toString());
                throw error;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException error) {
                        Logger.report(error);
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }

            }

            // Worked example: 204 for a service that is not a device account posts ServiceIdentity
            // on the default bus, because the first branch matches before the 204 branch. 204 with
            // a null service or a device account reaches the second branch. 201 or 202 throws
            // DeviceLimitException. Any other nonzero code throws JsonException, and branches that
            // throw leave queued reloads untouched.
            if (this.errorCode != 0) {
                Logger.Channel logger = Logger.root;
                logger.tag("HttpRequestHelper");
                logger.warn(this.errorMessage + " (" + this.errorCode + ") on " + this.requestName);
                if (service != null && !service.isDeviceAccount() && (this.errorCode == 203 || this.errorCode == 204 || this.errorCode == 206)) {
                    EventBus.getInstance().post(new ServiceIdentity(service));
                    this.reloadCatalogIfQueued(service);
                    return;
                }

                if (this.errorCode == 204) {
                    if (service != null) {
                        ServiceKeyChangedEvent event = new ServiceKeyChangedEvent(service);

                        // Unlike the ServiceIdentity post above, this event goes to EventBus.main.
                        EventBus.main.post(event);
                    }
                    this.reloadCatalogIfQueued(service);
                    return;
                }

                if (errorCode == 201 || errorCode == 202) {
                    throw new DeviceLimitException(this.errorCode, this.errorMessage, this.userDevices, this.deviceLimitDetails);
                }

                throw new JsonException(this.errorCode, this.errorMessage);
            } else {
                this.reloadCatalogIfQueued(service);
            }

        }
    }

    /**
     * A command parsed from a tree response. Its type defaults to Action until setType recognizes
     * a name.
     */
    public static final class Command {
        public CommandType type;
        public String text;

        public Command() {
            this.type = CommandType.Action;
        }

        /**
         * Names are matched case-insensitively. For example, "RELOAD_CATALOG" gives ReloadCatalog,
         * while an empty or unknown name such as "Banner" leaves the current type, Action by
         * default.
         */
        public final void setType(String s) {
            if (!TextUtils.isEmpty(s)) {
                if ("Alert".equalsIgnoreCase(s)) {
                    this.type = CommandType.Alert;
                } else if ("Action".equalsIgnoreCase(s)) {
                    this.type = CommandType.Action;
                } else if (!"reload_catalog".equalsIgnoreCase(s) && !"ReloadCatalog".equalsIgnoreCase(s)) {
                } else {
                    this.type = CommandType.ReloadCatalog;
                }
            }
        }

        public enum CommandType {
            Alert,
            ReloadCatalog,
            Action
        }
    }
}
