package com.app.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.utils.SharedPreferencesUtil;

import java.util.Date;

/**
 * On a package-added broadcast, opens the uninstall screen for this app if under ten minutes have
 * passed since the stored "time".
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getDataString();
        String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            long time = new Date().getTime();
            // With no stored "time" (no update downloaded), the gap is too large and nothing opens.
            long saveTime = (long) SharedPreferencesUtil.getData(context, "time", 0L);
            // 10 * 1000 * 60 = 600,000 ms, which is ten minutes.
            if (time - saveTime < 10 * 1000L * 60) {
                Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
                Intent uninstallIntent =
                        new Intent(Intent.ACTION_DELETE, packageUri);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(uninstallIntent);
            }
        }
        if (action != null && action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

        }
        if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

        }
    }
}
