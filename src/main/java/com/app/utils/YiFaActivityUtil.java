package com.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.api.RetrofitUtil;
import com.app.bean.YiFaBean;
import com.app.ui.activity.UpdateActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class YiFaActivityUtil {
    public static void initWeb(final Activity context, final Class aClass, String id) {
        RetrofitUtil.getYiFa().getYiFa(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<YiFaBean>() {
                    @Override
                    public void onNext(YiFaBean bean) {
                        if (bean != null && bean.isSuccess()) {
                            Intent intent = new Intent(context, UpdateActivity.class);
                            if (bean.getAppConfig().getShowWeb().equals("1")) {
                                intent.putExtra("URL", bean.getAppConfig().getUrl());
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
