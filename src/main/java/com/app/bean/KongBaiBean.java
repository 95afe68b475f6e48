/*
 * Answer of getKongbai: a success flag, a showWeb flag and a URL, each held as a string.
 */
package com.app.bean;

public class KongBaiBean {
    private String success;
    private String showWeb;
    private String url;

    public String getSuccess() {
        return success;
    }

    public String getShowWeb() {
        return showWeb;
    }

    public String getUrl() {
        return url;
    }
}
