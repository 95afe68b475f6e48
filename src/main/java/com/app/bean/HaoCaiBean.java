/*
 * Config holder with an int code and two text flags, is_update and is_wap, each beside the URL it
 * goes with.
 */
package com.app.bean;

public class HaoCaiBean {
    private int code;
    private String is_update;
    private String update_url;
    private String is_wap;
    private String wap_url;

    public int getCode() {
        return code;
    }

    public String getIs_update() {
        return is_update;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getIs_wap() {
        return is_wap;
    }

    public String getWap_url() {
        return wap_url;
    }
}
