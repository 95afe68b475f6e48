package com.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

public class PackageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString();

        String action = intent.getAction();
        if (action != null
                && action.equals(Intent.ACTION_PACKAGE_ADDED)) {//安装广播

            long date = new Date().getTime();
            long startTime = (long) SharedPreferencesUtil.getData(context, "time", 0L);
            if (date - startTime < 10 * 60 * 1000) {
                Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(uninstallIntent);
            }
        }
        if (action != null
                && action.equals(Intent.ACTION_PACKAGE_REPLACED)) {//升级广播

        }
        if (action != null
                && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {//移除广播

        }
    }
}
