package com.app.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

public class HaoCai {

    private String data;

    /**
     * Returns null for an empty payload or for the fixed sentinel value. Otherwise it decodes the
     * Base64 text and parses it with Gson.
     */
    public HaoCaiBean getData() {
        if (TextUtils.isEmpty(data) || data.equals("IiI=")) {
            return null;
        }
        String s = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        Gson gson = new Gson();
        return gson.fromJson(s, HaoCaiBean.class);
    }

    public void setData(String data) {
        this.data = data;
    }
}
