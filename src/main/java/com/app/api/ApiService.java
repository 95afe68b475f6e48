/*
 * Declares the GET calls of the config, news, football and picture servers for Retrofit, each
 * returning an RxJava Observable whose body Gson turns into the bean of its type; only getSHUZI
 * hands back the raw ResponseBody. Every query value is a string, page numbers included, and
 * getAssist and getRank take a whole address in place of a fixed path.
 */
package com.app.api;

import com.app.bean.AssistBean;
import com.app.bean.HuaYingBean;
import com.app.bean.KongBaiBean;
import com.app.bean.NewsItem;
import com.app.bean.NewsTitle;
import com.app.bean.PictureCategory;
import com.app.bean.PictureQuery;
import com.app.bean.RankBean;
import com.app.bean.SportsNewsBean;
import com.app.bean.XunYing;
import com.app.bean.YiFaBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The calls of the remote-config, news, football and picture servers.
 */
public interface ApiService {
    /** Base64 JSON of HaoCaiBean. */
    @GET("api/shuzi/config")
    Observable<ResponseBody> getSHUZI(@Query("app_id") String appId);

    @GET("api/huaying/config")
    Observable<HuaYingBean> getHuaYing(@Query("id") String id);

    /**
     * Each map entry becomes its own query parameter, so the caller picks the parameter names as
     * well as the values.
     */
    @GET("api/xunying/config")
    Observable<XunYing> getXunYing(@QueryMap Map<String, String> map);

    @GET("api/yifa/config")
    Observable<YiFaBean> getYiFa(@Query("id") String id);

    @GET("api/kongbai/config")
    Observable<KongBaiBean> getKongbai(@Query("id") String id);

    @GET
    Observable<List<AssistBean>> getAssist(@Url String url);

    @GET
    Observable<List<RankBean>> getRank(@Url String url);

    @GET("news/channels")
    Observable<NewsTitle> getNewsTitle();

    @GET("news/list")
    Observable<NewsItem> getNewsItem(@Query("channelId") String id, @Query("page") String page,
                                     @Query("needHtml") String needHtml);

    @GET("sports/news")
    Observable<SportsNewsBean> getSportsNews(@Query("id") String id, @Query("page") String page);

    @GET("picture/category")
    Observable<PictureCategory> getPictureCategory();

    @GET("picture/query")
    Observable<PictureQuery> getPictureQuery(@Query("type") String type, @Query("page") String page);
}
