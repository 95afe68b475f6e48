package com.app.api;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The one place that reads the {@code server.override} setting (a base URL such as
 * http://127.0.0.1:8080/). While it is set, every request of a client built here goes to that
 * server, with the host the code named as the first path segment; unset, the code's own address
 * stays.
 */
public class ServerSetting {
    public static final String PROPERTY = "server.override";

    public static OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            String override = System.getProperty(PROPERTY);
            if (override == null || override.isEmpty()) {
                return chain.proceed(chain.request());
            }
            HttpUrl url = chain.request().url();
            HttpUrl target = HttpUrl.get(override).newBuilder()
                    .addPathSegment(url.host())
                    .addEncodedPathSegments(url.encodedPath().substring(1))
                    .encodedQuery(url.encodedQuery())
                    .build();
            return chain.proceed(chain.request().newBuilder().url(target).build());
        });
    }
}
