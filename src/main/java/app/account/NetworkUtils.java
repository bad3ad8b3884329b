/*
 * Static helpers for network state, built on the platform ConnectivityManager and WifiManager.
 * appContext and connectivityObservable must be set before use. isNetworkStateChanged is the core
 * check: it reports whether the active network is CONNECTED, remembers the last NetworkInfo, and
 * emits into the subject when the state moves. isConnected, useRestApi, canUseWifiOnly and
 * ConnectionErrorPresenter all rely on it, and observeNetwork lets callers receive the emitted
 * values on the main thread.
 */
package app.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.math.BigInteger;

import app.comments.ErrorLogConsumer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.di4.AppContainer;
import logging.Logger;
import strings.StringUtils;

public final class NetworkUtils {
    /**
     * Needed by every system-service lookup here; a null value makes those calls throw
     * NullPointerException.
     */
    public static Context appContext;
    /**
     * Receives connectivity results from isNetworkStateChanged and NetworkChangeReceiver. As a
     * PublishSubject it only delivers values emitted after a subscriber joins.
     */
    public static PublishSubject<Boolean> connectivityObservable;
    /** The build's offline_mode setting. */
    public static boolean offlineMode;
    /**
     * While true, isNetworkStateChanged returns false at once without querying the system or
     * updating lastNetworkInfo.
     */
    public static boolean connected;
    /**
     * The previous active network, used to detect a state transition between calls; null until the
     * first successful query.
     */
    public static NetworkInfo lastNetworkInfo;

    /**
     * Parses a colon-separated hex address into a number. Null or empty input gives null.
     */
    public static BigInteger macToBigInteger(String str) {
        BigInteger bigInteger;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Seventeen characters is six two-digit groups with five colons. Shorter forms get single
        // digits zero-padded: "1:2:3:4:5:6" becomes "010203040506", which parses as hex
        // 0x010203040506.
        if (str.length() != 17) {
            String[] split = str.split(":");
            for (int i = 0; i < split.length; i++) {
                String str2 = split[i];
                if (str2.length() == 1) {
                    split[i] = StringUtils.concat("0", str2);
                }
            }
            str = TextUtils.join("", split);
        }
        try {
            bigInteger = new BigInteger(str.replace(":", ""), 16);
        } catch (Throwable th) {
            Logger.log(th);
            bigInteger = null;
        }
        return bigInteger;
    }

    /**
     * Returns the SSID only when Wi-Fi is the connected active network, the Wi-Fi service and its
     * connection info exist, and the SSID is non-empty; otherwise null.
     */
    public static String currentWifiSsid() {
        WifiManager wifiManager;
        WifiInfo connectionInfo;
        boolean isWifiConnected = isWifiConnected();
        if (isWifiConnected && (wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)) != null && (connectionInfo = wifiManager.getConnectionInfo()) != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
            return connectionInfo.getSSID();
        }
        return null;
    }

    /**
     * Returns true only when the active network's state is CONNECTED. No ConnectivityManager, no
     * active network, or a SecurityException all fall through to UNKNOWN and give false.
     */
    public static boolean isNetworkStateChanged() {
        NetworkInfo.State state;
        boolean stateChanged = false;
        if (connected) {
            return false;
        }
        NetworkInfo.State state2 = NetworkInfo.State.CONNECTED;
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    NetworkInfo networkInfo = lastNetworkInfo;
                    // A change counts only when a previous NetworkInfo exists, so the first query
                    // never emits.
                    if (networkInfo != null && networkInfo.getState() != activeNetworkInfo.getState()) {
                        stateChanged = true;
                    }
                    // This is stored before the recursive call below, so the nested call sees the
                    // same state, finds no change and does not emit again.
                    lastNetworkInfo = activeNetworkInfo;
                    if (stateChanged) {
                        // On a transition, for example from DISCONNECTED to CONNECTED, subscribers
                        // get the fresh result (true) before this call returns it.
                        connectivityObservable.onNext(isNetworkStateChanged());
                    }
                    state = activeNetworkInfo.getState();
                    return state2 == state;
                }
            } catch (SecurityException e) {
                Logger.log(e);
            }
        }
        state = NetworkInfo.State.UNKNOWN;
        return state2 == state;
    }

    /** Whether the active network is connected (the same check as isNetworkStateChanged). */
    public static boolean isConnected() {
        return isNetworkStateChanged();
    }

    /** Online, collection edits go straight to the REST API; offline they are queued as actions. */
    public static boolean useRestApi() {
        return isNetworkStateChanged();
    }

    /**
     * Checks that the active network is of type TYPE_WIFI and connected; any Throwable while
     * querying is logged and treated as false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (connectivityManager == null) {
            return false;
        }
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                int type = activeNetworkInfo.getType();
                if (ConnectivityManager.TYPE_WIFI == type && activeNetworkInfo.isConnected()) {
                    result = true;
                }
            }
            return result;
        } catch (Throwable th) {
            Logger.log(th);
            return false;
        }
    }

    /**
     * True only when the user preference is Wi-Fi-only, Wi-Fi is not connected, and some other
     * network is connected. For example, on a connected mobile network with the preference on,
     * this is true; with Wi-Fi connected it is false.
     */
    public static boolean canUseWifiOnly() {
        if (!AppContainer.peekInstance().getUserPreferences().isWifiOnly() || isWifiConnected() || !isNetworkStateChanged()) {
            return false;
        }
        return true;
    }

    /**
     * Emissions are delivered on the Android main thread, and errors go to the alternate error
     * logger. The caller owns the returned Disposable and must dispose it to stop receiving.
     */
    public static Disposable observeNetwork(Consumer<? super Boolean> consumer) {
        ErrorLogConsumer errorLogConsumer = ErrorLogConsumer.ERROR_LOGGER_ALT;
        return connectivityObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, errorLogConsumer);
    }
}
