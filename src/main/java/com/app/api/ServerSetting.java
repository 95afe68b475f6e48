package com.app.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one place that reads the {@code server.override} setting (a base URL such as
 * http://127.0.0.1:8080/). While it is set, every request of a client built here goes to that
 * server, with the host the code named as the first path segment (a request already addressed to
 * that server is left as it is); unset, the code's own address stays.
 */
public class ServerSetting {
    public static final String PROPERTY = "server.override";

    public static OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            String override = System.getProperty(PROPERTY);
            HttpUrl url = chain.request().url();
            if (override == null || override.isEmpty() || url.toString().startsWith(override)) {
                return chain.proceed(chain.request());
            }
            HttpUrl target = HttpUrl.get(override).newBuilder()
                    .addPathSegment(url.host())
                    .addEncodedPathSegments(url.encodedPath().substring(1))
                    .encodedQuery(url.encodedQuery())
                    .build();
            return chain.proceed(chain.request().newBuilder().url(target).build());
        });
    }

    /** The body of a GET through a client built here; an unsuccessful answer fails as a lost connection does. */
    public static ResponseBody get(String url) throws IOException {
        Response response = clientBuilder().build().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response.body();
    }
}
