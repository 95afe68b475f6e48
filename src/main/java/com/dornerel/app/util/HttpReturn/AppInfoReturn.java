/*
 * Response body for checkVersion: an AppInfo plus the code and msg strings.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.AppInfo;

public class AppInfoReturn {
    public AppInfo appInfo;
    public String code;
    public String msg;
}
