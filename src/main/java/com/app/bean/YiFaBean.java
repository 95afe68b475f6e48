/*
 * Answer of getYiFa: a boolean success flag beside an AppConfig object that holds a showWeb flag,
 * kept as a string, and a URL.
 */
package com.app.bean;

public class YiFaBean {
    private boolean success;
    private AppConfig appConfig;

    public boolean isSuccess() {
        return success;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public static class AppConfig {
        private String showWeb;
        private String url;

        public String getShowWeb() {
            return showWeb;
        }

        public String getUrl() {
            return url;
        }
    }
}
