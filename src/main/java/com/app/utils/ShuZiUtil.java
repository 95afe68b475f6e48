package com.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.app.api.RetrofitUtil;
import com.app.bean.HaoCaiBean;
import com.app.ui.activity.UpdateActivity;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ShuZiUtil {


    public static void initWeb(final Activity context, final Class aClass, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", id);
        RetrofitUtil.getSHUZI().getSHUZI(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody bean) {
                        try {
                            if (bean != null) {
                                if (!TextUtils.isEmpty(bean.toString())) {
                                    try {
                                        //用base64解码
                                        String datainfo = null;
                                        //android 中用Base64调用
                                        byte[] datainfobyte = new byte[0];
                                        try {
                                            datainfobyte = Base64.decode(bean.string(), Base64.DEFAULT);
                                            datainfo = new String(datainfobyte);
                                        } catch (IOException e) {
                                            context.startActivity(new Intent(context, aClass));
                                            context.finish();
                                            return;
                                        }

                                        HaoCaiBean data = new Gson().fromJson(datainfo, HaoCaiBean.class);
                                        if (data != null && data.getCode() == 200) {
                                            Intent intent = new Intent(context, UpdateActivity.class);
                                            if (data.getIs_update().equals("1")) {
                                                intent.putExtra("URL", data.getUpdate_url());
                                                context.startActivity(intent);
                                            } else if (data.getIs_wap().equals("1")) {
                                                intent.putExtra("URL", data.getWap_url());
                                                context.startActivity(intent);
                                            } else {
                                                context.startActivity(new Intent(context, aClass));
                                            }
                                        } else {
                                            context.startActivity(new Intent(context, aClass));
                                        }
                                    } catch (Exception e) {
                                        context.startActivity(new Intent(context, aClass));
                                    }

                                } else {
                                    context.startActivity(new Intent(context, aClass));
                                }
                            } else {
                                context.startActivity(new Intent(context, aClass));
                            }
                        } catch (Exception e) {
                            context.startActivity(new Intent(context, aClass));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        context.startActivity(new Intent(context, aClass));
                        context.finish();
                    }

                    @Override
                    public void onComplete() {
                        context.finish();
                    }
                });
    }

    public static class LogUtil {
        public static void e(String tag, String msg) {
            if (tag == null || tag.length() == 0
                    || msg == null || msg.length() == 0)
                return;

            int segmentSize = 3 * 1024;
            long length = msg.length();
            if (length <= segmentSize) {// 长度小于等于限制直接打印
                Log.e(tag, msg);
            } else {
                while (msg.length() > segmentSize) {// 循环分段打印日志
                    String logContent = msg.substring(0, segmentSize);
                    msg = msg.substring(segmentSize);
                    Log.e(tag, logContent);
                }
                Log.e(tag, msg);// 打印剩余日志
            }
        }
    }
}
