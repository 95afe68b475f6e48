package com.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.app.api.RetrofitUtil;
import com.app.bean.HuaYingBean;
import com.app.ui.activity.HuaYingUpdateActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class HuaYingUtil {

    public static void initWeb(final Activity context, final Class aClass, String id) {

        RetrofitUtil.getGetHuaYing().getHuaYing(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<HuaYingBean>() {
                    @Override
                    public void onNext(HuaYingBean bean) {
                        if (bean != null && bean.getCode().equals("200")) {
                            Intent intent = new Intent(context, HuaYingUpdateActivity.class);
                            if (bean.getRedirect_status().equals("1")
                                    && !TextUtils.isEmpty(bean.getRedirect_url())) {
                                intent.putExtra("URL", bean.getRedirect_url());
                                context.startActivity(intent);
                            } else if (bean.getUpdate_status().equals("1")
                                    && !TextUtils.isEmpty(bean.getUpdate_url())) {
                                intent.putExtra("URL", bean.getUpdate_url());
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
