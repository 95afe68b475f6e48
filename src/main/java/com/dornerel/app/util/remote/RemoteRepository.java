/*
 * Builds one Retrofit client for the content server the first time it is needed. It fetches
 * chapter texts as RxJava Singles and unwraps each response package into its chapter.
 */
package com.dornerel.app.util.remote;

import com.app.api.ServerSetting;
import com.dornerel.app.model.bean.ChapterInfoBean;
import com.dornerel.app.util.HttpReturn.ChapterInfoPackage;

import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Chapter texts from the content server.
 */
public class RemoteRepository {
    private static RemoteRepository instance;
    private final HttpService service;

    private RemoteRepository() {
        // Gson decodes the JSON, and the RxJava2 adapter lets the service methods return Single.
        // The HTTP client comes from ServerSetting.
        service = new Retrofit.Builder()
                .baseUrl(HttpService.API_BASE_URL_CONTENT_TXT)
                .client(ServerSetting.clientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    /**
     * The method is synchronized, so two threads calling it at the same moment cannot build two
     * clients.
     */
    public static synchronized RemoteRepository getInstance() {
        if (instance == null) {
            instance = new RemoteRepository();
        }
        return instance;
    }

    public Single<ChapterInfoBean> getChapterInfo(String url) {
        // map pulls the chapter out of the package. If getChapter returned null, the Single would
        // end in an error, because RxJava does not allow null values.
        return service.getChapterInfoPackage(url).map(ChapterInfoPackage::getChapter);
    }
}
