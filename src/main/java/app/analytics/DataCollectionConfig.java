/*
 * Decides whether data collection starts enabled for one named app instance and keeps that flag
 * next to a publisher handed in by the caller. The constructor picks the storage context, opens a
 * preferences file for that app name and resolves the flag once. A stored preference wins over a
 * manifest meta-data entry, and when neither exists the flag is true. Nothing here writes the
 * public flag after construction.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

public final class DataCollectionConfig {
  public final Publisher callback;
  public boolean enabled;

  public DataCollectionConfig(Context context, String firebaseApp, Publisher callback) {
    // Reads from device-protected storage where there is one, so the setting is there before
    // the first unlock.
    Context safeContext = ContextCompat.createDeviceProtectedStorageContext(context);
    if (safeContext != null) {
      context = safeContext;
    }

    // The file name ends with the app name, so instances with different names keep separate flags;
    // e.g. the name "x" gives "com.google.firebase.common.prefs:x".
    final SharedPreferences preferences =
        context.getSharedPreferences(
            "com.google.firebase.common.prefs:" + firebaseApp, Context.MODE_PRIVATE);

    this.callback = callback;
    this.enabled = readEnabledFlag(preferences, context);
  }

  // Falls back to the manifest meta-data when no preference is stored; defaults to enabled.
  private static boolean readEnabledFlag(SharedPreferences preferences, Context context) {
    if (preferences.contains("firebase_data_collection_default_enabled")) {
      // The default of true is never used here, because contains() has just confirmed that the key
      // exists.
      return preferences.getBoolean("firebase_data_collection_default_enabled", true);
    } else {
      try {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
          final ApplicationInfo applicationInfo =
              packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
          if (applicationInfo != null
              && applicationInfo.metaData != null
              && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
            // Bundle.getBoolean returns false when the key holds a value that is not a boolean.
            return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
      }

      return true;
    }
  }
}
