package com.app.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

public class XunYing {

    private String rt_code;
    private String data;

    /**
     * Same rule as HaoCai.getData. Empty or sentinel data gives null; anything else is
     * Base64-decoded and then parsed into XunYingBean.
     */
    public XunYingBean getData() {
        if (TextUtils.isEmpty(data) || data.equals("IiI=")) {
            return null;
        }
        String s = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        Gson gson = new Gson();
        return gson.fromJson(s, XunYingBean.class);
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRt_code() {
        return rt_code;
    }

    public void setRt_code(String rt_code) {
        this.rt_code = rt_code;
    }
}
