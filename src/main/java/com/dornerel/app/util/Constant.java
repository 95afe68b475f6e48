/*
 * Holds app-wide settings shared by other code: login and push keys, the ad schedule for reading,
 * date and time patterns, and the folder where book chapters are cached.
 */
package com.dornerel.app.util;

import java.io.File;

public class Constant {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    public static final String WX_LOGIN_CANCEL = "wx_login_cancel";

    public final static String YM_PUSH_APP_KEY = "YOUR_UMENG_APP_KEY";
    public final static String YM_PUSH_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public final static String YM_PUSH_CHANNEL_NAME = "Umeng";

    // 设置默认广告免费阅读章节数、阅读X章节弹一次广告
    public static int DEFAULT_AD_FREE_CHAPTER_NUMBER = 3;
    /**
     * Unlike the other values these two are not final, so other code can change them while the app
     * runs.
     */
    public static int DEFAULT_AD_FREQUENCY = 5;

    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_FILE_DATE = "yyyy-MM-dd";
    /**
     * Matches timestamps such as 2018-05-01T10:30:00, with a literal T between the date and the
     * time.
     */
    public static final String FORMAT_BOOK_DATE = "yyyy-MM-dd'T'HH:mm:ss";



    /**
     * 本地的书籍缓存
     */
    public static String BOOK_CACHE_PATH = FileUtils.getCachePath()
            + File.separator + "book_cache" + File.separator;


}
