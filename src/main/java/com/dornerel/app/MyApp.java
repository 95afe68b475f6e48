package com.dornerel.app;

import android.app.Application;

import com.dornerel.app.model.AppInfo;
import com.dornerel.app.model.User;
import com.dornerel.app.util.Constant;
import com.dornerel.app.util.MyCardHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's process-wide state: the current user (the last one saved, else a guest), the newest
 * app version known, and the WeChat API.
 */
public class MyApp extends Application {
    public static User user;
    public static AppInfo newestAppInfo;
    public static boolean isNewestVersion;
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        MyCardHelper.init(this);
        user = new User();
        user.getUserInfoFromDataBase(this);
        if (user.userId == null) {
            user.becomeNoLoginUser();
        }
        mWxApi = WXAPIFactory.createWXAPI(this, Constant.WEIXIN_APP_ID, true);
        mWxApi.registerApp(Constant.WEIXIN_APP_ID);
    }
}
