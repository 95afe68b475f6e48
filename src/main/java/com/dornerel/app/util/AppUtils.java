/*
 * Start-up helpers for a screen. They ask for storage access when write access is missing, fetch
 * the server's default ad thresholds, and compare the server's newest app version with the
 * installed one. Both server calls go through Retrofit's enqueue, so their results arrive later in
 * callbacks. A failed request is ignored, and a body with a code other than "0" is ignored too.
 */
package com.dornerel.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dornerel.app.MyApp;
import com.dornerel.app.model.AppInfo;
import com.dornerel.app.util.HttpReturn.AdFrequencyReturn;
import com.dornerel.app.util.HttpReturn.AppInfoReturn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Permissions, the server's default ad frequency and the app-version check.
 */
public class AppUtils {
    /**
     * Both permissions are requested in one dialog, but checkStoragePermission looks only at write
     * access.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public interface AppVersionUpdateCallback {
        void onUpdate(AppInfo newestAppInfo);

        void onAlreadyNewestVersion(AppInfo newestAppInfo);
    }

    public static void getAppPermission(Activity activity) {
        if (!checkStoragePermission(activity)) {
            getStoragePermission(activity);
        }
    }

    public static boolean checkStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void getStoragePermission(Activity activity) {
        // The user's answer comes back later through the activity's permission-result callback,
        // with request code 1.
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
    }

    /** The server's default ad thresholds go to Constant, then to the current user. */
    public static void updateDefaultAdFrequency() {
        MyCardHelper.getHttpService().getDefaultAdFrequency().enqueue(new Callback<AdFrequencyReturn>() {
            @Override
            public void onResponse(Call<AdFrequencyReturn> call, Response<AdFrequencyReturn> response) {
                AdFrequencyReturn body = response.body();
                // A null body, such as after an HTTP error, leaves the current defaults and the
                // user's thresholds unchanged.
                if (body != null && "0".equals(body.code)) {
                    // The new defaults are stored in Constant before the user's thresholds are
                    // updated.
                    Constant.DEFAULT_AD_FREE_CHAPTER_NUMBER = body.defaultAdFreeChapterNumber;
                    Constant.DEFAULT_AD_FREQUENCY = body.defaultAdFrequency;
                    MyApp.user.updateUserAdFrequency();
                }
            }

            @Override
            public void onFailure(Call<AdFrequencyReturn> call, Throwable t) {
            }
        });
    }

    /** Compares the server's newest version code with the installed one. */
    public static void checkAppVersion(Activity activity, AppVersionUpdateCallback callback) {
        MyCardHelper.getHttpService().checkVersion().enqueue(new Callback<AppInfoReturn>() {
            @Override
            public void onResponse(Call<AppInfoReturn> call, Response<AppInfoReturn> response) {
                AppInfoReturn body = response.body();
                // If the call did not succeed or carries no app info, neither callback runs.
                if (body == null || !"0".equals(body.code) || body.appInfo == null) {
                    return;
                }
                int installed;
                try {
                    // This reads the version code of this app's own package. If the lookup throws,
                    // both callbacks are skipped.
                    installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                // Only a strictly higher server code counts as an update. For example, server 12
                // against installed 12 calls onAlreadyNewestVersion.
                if (body.appInfo.serverVersionCode > installed) {
                    callback.onUpdate(body.appInfo);
                } else {
                    callback.onAlreadyNewestVersion(body.appInfo);
                }
            }

            @Override
            public void onFailure(Call<AppInfoReturn> call, Throwable t) {
            }
        });
    }
}
