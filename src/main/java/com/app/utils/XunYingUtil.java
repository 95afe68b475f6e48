package com.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.api.RetrofitUtil;
import com.app.bean.XunYing;
import com.app.ui.activity.Update1Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class XunYingUtil {

    public static void initWeb(final Activity context, final Class aClass, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        map.put("appid", id);
        RetrofitUtil.getXunYingB().getXunYing(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<XunYing>() {
                    @Override
                    public void onNext(XunYing bean) {
                        if (bean != null && bean.getRt_code().equals("200")) {
                            Intent intent = new Intent(context, Update1Activity.class);
                            if (bean.getData() != null && bean.getData().getShow_url().equals("1")) {
                                intent.putExtra("URL", bean.getData().getUrl());
                                context.startActivity(intent);
                            } else {
                                context.startActivity(new Intent(context, aClass));
                            }
                        } else {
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
}
