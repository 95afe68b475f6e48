package com.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.api.RetrofitUtil;
import com.app.bean.KongBaiBean;
import com.app.ui.activity.UpdateActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class HuanLeActivityUtil {

    public static void initWeb(final Activity context, final Class aClass, String id) {

        RetrofitUtil.getGetRequest().getKongbai(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<KongBaiBean>() {
                    @Override
                    public void onNext(KongBaiBean kongBaiBean) {
                        Intent intent = new Intent(context, UpdateActivity.class);
                        if (kongBaiBean != null && Boolean.valueOf(kongBaiBean.getSuccess())
                                && kongBaiBean.getShowWeb().equals("1")) {
                            intent.putExtra("URL", kongBaiBean.getUrl());
                            context.startActivity(intent);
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
