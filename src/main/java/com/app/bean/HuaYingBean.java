/*
 * Answer of getHuaYing: a code, a redirect status and URL, and an update status and URL, each held
 * as a string, so a numeric status arrives as text.
 */
package com.app.bean;

public class HuaYingBean {
    private String code;
    private String redirect_status;
    private String redirect_url;
    private String update_status;
    private String update_url;

    public String getCode() {
        return code;
    }

    public String getRedirect_status() {
        return redirect_status;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getUpdate_status() {
        return update_status;
    }

    public String getUpdate_url() {
        return update_url;
    }
}
