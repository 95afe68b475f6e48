/*
 * Update-check data: app name, latest server version, message, download address and a force-update
 * flag.
 */
package com.dornerel.app.model;

/**
 * App信息
 */

public class AppInfo {
    public String appName;
    public int serverVersionCode; // 服务器上的最新版本
    public String serverVersionName;
    public String updateInfo; // 提示语句
    public String updateUrl;  // 下载地址
    public int isForce; // 是否强制更新
}
