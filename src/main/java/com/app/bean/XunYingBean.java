/*
 * Holds two address strings, show_url and url, as Gson reads them.
 */
package com.app.bean;

public class XunYingBean {
    private String show_url;
    private String url;

    public String getShow_url() {
        return show_url;
    }

    public String getUrl() {
        return url;
    }
}
