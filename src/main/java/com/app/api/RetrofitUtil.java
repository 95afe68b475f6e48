/*
 * Builds an ApiService on one of six fixed base URLs, with Gson converting the bodies and the
 * RxJava2 adapter turning calls into Observables. Every getter calls create anew, so each call
 * gives a new Retrofit and a new OkHttp client from ServerSetting.clientBuilder, whose requests
 * follow the server.override setting.
 */
package com.app.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the outside servers, one base URL each.
 */
public class RetrofitUtil {
    private static final String SHUZI_URL = "http://shuzi.config.example/";
    private static final String HUAYING_URL = "http://huaying.config.example/";
    private static final String XUNYING_URL = "http://xunying.config.example/";
    private static final String YIFA_URL = "http://yifa.config.example/";
    private static final String KONGBAI_URL = "http://kongbai.config.example/";
    private static final String NEWS_URL = "http://route.newsapi.example/";

    /**
     * Retrofit's builder rejects a base URL without a trailing slash, and all six constants end in
     * one.
     */
    private static ApiService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ServerSetting.clientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiService getSHUZI() {
        return create(SHUZI_URL);
    }

    public static ApiService getGetHuaYing() {
        return create(HUAYING_URL);
    }

    public static ApiService getXunYingB() {
        return create(XUNYING_URL);
    }

    public static ApiService getYiFa() {
        return create(YIFA_URL);
    }

    /**
     * getGetRequest is the service on KONGBAI_URL.
     */
    public static ApiService getGetRequest() {
        return create(KONGBAI_URL);
    }

    public static ApiService getGetNewsAPI() {
        return create(NEWS_URL);
    }
}
