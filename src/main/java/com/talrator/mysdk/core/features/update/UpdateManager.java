/*
 * Decides whether a newer app version is offered and remembers a downloaded update APK between
 * attempts. checkForUpdate reads the offer flag and both version codes from Settings prefs. When
 * an update applies, it sends an HTTP HEAD request to the APK URL and reports the URLs and size
 * through the callback. saveUpdateApkFileInfo and getExistingUpdateApkFile share a private
 * preferences file that ties a stored APK path to the version offered at save time. A saved file
 * is therefore reused only while that same version is still offered.
 */
package com.talrator.mysdk.core.features.update;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.HttpCaller;
import com.talrator.mysdk.core.net.HttpResponse;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public enum UpdateManager {

  INSTANCE;

  private static final Logger logger = Logger.getLogger(UpdateManager.class);

  private static final String PREFS_KEY = "updater";
  private static final String PREFS_KEY_APK_PATH = "apk_path";
  private static final String PREFS_KEY_APK_VERSION = "apk_version";

  /**
   * Error codes passed to UpdateCheckCallback.onFailure.
   */
  public static int ERROR_CODE_UPDATE_NOT_AVAILABLE = 1;
  public static int ERROR_CODE_INVALID_URL = 2;
  public static int ERROR_CODE_HTTP_REQUEST_FAILED = 3;

  private static int CONNECTION_TIMEOUT = 5 * 1000;
  private static int READ_TIMEOUT = 20 * 1000;

  /**
   * On the HEAD request path, the callback is called from the HttpCaller response listener rather
   * than from checkForUpdate itself.
   */
  public interface UpdateCheckCallback {
    void onSuccess(UpdateData updateData);

    void onFailure(int errorCode, String msg);
  }

  public void checkForUpdate(final UpdateCheckCallback callback) {
    try {
      int currentVersion = Settings.INSTANCE.getPrefs().getInt(Config.GAME_VERSION_CODE.key(), (Integer) Config.GAME_VERSION_CODE.defValue());

      // Both conditions must hold. For example, a current version of 41 with 42 offered goes
      // ahead, while 42 with 42 offered reports that no update is available.
      if (Settings.INSTANCE.getPrefs().getBoolean(Config.NEW_VERSION_AVAILABLE.key(), (Boolean) Config.NEW_VERSION_AVAILABLE.defValue()) && currentVersion < getOfferedVersion()) {

        // Adding "" turns the default value into a String, whatever its declared type.
        final String imageUrl = Settings.INSTANCE.getPrefs().getString(Config.NEW_VERSION_IMAGE.key(), "" + Config.NEW_VERSION_IMAGE.defValue());
        final String apkUrl = Settings.INSTANCE.getPrefs().getString(Config.NEW_VERSION_URL.key(), "" + Config.NEW_VERSION_URL.defValue());

        // Send HEAD request to get the file size.
        new HttpCaller.Builder(new URL(apkUrl)).withRequestMethod(HttpCaller.RequestMethod.HEAD).withHttpResponseListener(new HttpCaller.HttpResponseListener() {
          @Override
          public void onHttpResponse(HttpResponse httpResponse) {
            // Only status 200 counts as success. The Content-Length of the HEAD response becomes
            // the size that UpdateDialog shows.
            if (httpResponse.getStatusCode() == java.net.HttpURLConnection.HTTP_OK) {
              long fileSize = httpResponse.getContentLength();
              callback.onSuccess(new UpdateData(apkUrl, fileSize, imageUrl));

            } else {
              callback.onFailure(ERROR_CODE_HTTP_REQUEST_FAILED, "Http request failed: " + httpResponse.getStatusCode() + " " + httpResponse.getMessage());
            }
          }
        }).withConnectTimeout(CONNECTION_TIMEOUT).withReadTimeout(READ_TIMEOUT).build().makeRequest();

      } else {
        callback.onFailure(ERROR_CODE_UPDATE_NOT_AVAILABLE, "No update available");
      }

    } catch (MalformedURLException e) {
      // Only a malformed APK URL gets here, thrown by new URL before any request is sent.
      callback.onFailure(ERROR_CODE_INVALID_URL, "Failed to fetch update data: " + e.toString());
    }
  }

  public void saveUpdateApkFileInfo(Context context, File updateApkFile) {
    // The path is stored with the currently offered version, so getExistingUpdateApkFile rejects
    // it once a different version is offered.
    context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE).edit().putString(PREFS_KEY_APK_PATH, updateApkFile.getAbsolutePath())
        .putInt(PREFS_KEY_APK_VERSION, getOfferedVersion()).apply();
  }

  @Nullable
  public File getExistingUpdateApkFile(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    String apkPath = prefs.getString(PREFS_KEY_APK_PATH, null);
    // A file kept for an older offer is not the version offered now.
    if (apkPath != null && prefs.getInt(PREFS_KEY_APK_VERSION, -1) == getOfferedVersion()) {
      File apkFile = new File(apkPath);
      // If the file of a stored path has been removed, this is logged and treated as no file, so
      // the caller downloads again.
      if (apkFile.exists()) {
        return apkFile;
      } else {
        logger.e("MySDK_Common", "Existing update APK path was stored in prefs, but the file does not exist! Path: " + apkPath);
      }
    }
    return null;
  }

  private int getOfferedVersion() {
    return Settings.INSTANCE.getPrefs().getInt(Config.NEW_VERSION_NUMBER.key(), (Integer) Config.NEW_VERSION_NUMBER.defValue());
  }

}
