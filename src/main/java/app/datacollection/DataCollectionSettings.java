/*
 * Decides once, at construction, whether data collection is on for a given persistence key. A
 * boolean saved in that key's preferences file wins; otherwise the app manifest's meta-data entry
 * is used; otherwise it stays on.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import x.e_2;

public final class DataCollectionSettings {

  public final boolean dataCollectionEnabled;

  public DataCollectionSettings(Context context, String persistenceKey) {
    Context applicationContext = e_2.a(context);
    SharedPreferences preferences = applicationContext.getSharedPreferences(
        "com.google.firebase.common.prefs:" + persistenceKey, 0);

    // Stays true when neither the preference nor the meta-data entry exists, or when the package
    // lookup fails.
    boolean defaultEnabled = true;
    if (preferences.contains("firebase_data_collection_default_enabled")) {
      defaultEnabled = preferences.getBoolean("firebase_data_collection_default_enabled", true);
    } else {
      try {
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager != null) {
          // Flag 128 is PackageManager.GET_META_DATA; without it metaData would not be filled in.
          ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
              applicationContext.getPackageName(), 128);
          if (applicationInfo != null) {
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
              defaultEnabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
            }
          }
        }
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }

    this.dataCollectionEnabled = defaultEnabled;
  }
}
