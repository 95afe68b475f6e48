/*
 * Declares the app's Retrofit endpoints, where each method maps a GET route to one HttpReturn body
 * class. @Path arguments are filled into the route template, and @Query arguments are appended as
 * URL parameters. All methods but one return a Call, which the caller executes or enqueues.
 * getChapterInfoPackage instead returns an RxJava Single and takes its whole address at call time.
 * Every body carries code and msg, so callers read those alongside the payload.
 */
package com.dornerel.app.util.remote;

import com.dornerel.app.util.HttpReturn.AdFrequencyReturn;
import com.dornerel.app.util.HttpReturn.AppInfoReturn;
import com.dornerel.app.util.HttpReturn.BookCategoryInfoReturn;
import com.dornerel.app.util.HttpReturn.BookDetailPageReturn;
import com.dornerel.app.util.HttpReturn.BookListReturn;
import com.dornerel.app.util.HttpReturn.CardsReturn;
import com.dornerel.app.util.HttpReturn.ChapterInfoPackage;
import com.dornerel.app.util.HttpReturn.ContentItemReturn;
import com.dornerel.app.util.HttpReturn.ContentListReturn;
import com.dornerel.app.util.HttpReturn.OpActReturn;
import com.dornerel.app.util.HttpReturn.SimpleReturn;
import com.dornerel.app.util.HttpReturn.TabPageInfoReturn;
import com.dornerel.app.util.HttpReturn.UserInfoReturn;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpService {
    /**
     * Relative routes below resolve against whatever base URL the Retrofit builder is given; these
     * constants are the roots available for that.
     */
    String API_BASE_URL = "https://www.reader.example/";
    /**
     * DEFAULT_BANNER_URL holds the same value as API_BASE_URL_CONTENT_TXT under a separate name.
     */
    String API_BASE_URL_CONTENT_TXT = "http://content.reader.example/";
    String DEFAULT_BANNER_URL = "http://content.reader.example/";


    @GET("api/check-version/android")
    Call<AppInfoReturn> checkVersion();

    @GET("api/report-task-complete")
    Call<UserInfoReturn> reportTaskComplete(@Query("access_token") String access_token, @Query("task_id") String task_id, @Query("task_complete_time") long task_complete_time);

    @GET("api/get-ad-freq")
    Call<AdFrequencyReturn> getDefaultAdFrequency();

    @GET("api/get-user-info")
    Call<UserInfoReturn> getUserInfo(@Query("access_token") String access_token);

    @GET("api/tab-page-info")
    Call<TabPageInfoReturn> getTabPageInfo();  //获取头部分类切换信息；

    /**
     * All three ints are path segments, so each combination is a distinct URL: page 2, load_times
     * 0, refresh_times 1 requests api/load/2/0/1 with the token as a query parameter.
     */
    @GET("api/load/{page}/{load_times}/{refresh_times}")
    Call<CardsReturn> loadPage(
            @Path(value = "page") int page,
            @Path(value = "load_times") int load_times,
            @Path(value = "refresh_times") int refresh_times,
            @Query(value = "access_token") String access_token
    ); //首页加载；

    // 提交读书偏好，获取相关书的列表；
    @GET("api/flavor")
    Call<BookListReturn> submitFlavor(@Query(value = "category") String category, @Query(value = "access_token") String access_token);

    @GET("api/book-detail-page/{book_id}")
    Call<BookDetailPageReturn> getBookDetailPageData(@Path("book_id") String book_id, @Query("access_token") String access_token);

    /**
     * load_times is a path segment selecting one batch of the book's contents; getContentListAll
     * below fetches the same body type without it.
     */
    @GET("api/content-list/{book_id}/{load_times}")
    Call<ContentListReturn> getContentList(@Path("book_id") String book_id, @Path(value = "load_times") int load_times);

    /**
     * Each map entry becomes one query parameter, so the caller decides the parameter names sent.
     */
    @GET("api/getvercode")
    Call<SimpleReturn> getVerifyCode(@QueryMap Map<String, String> params);

    @GET("api/validatecode")
    Call<UserInfoReturn> loginWithPhone(@Query("phonenumber") String phonenumber, @Query("code") String code, @Query(value = "access_token") String access_token);

    @GET("api/wxlogin")
    Call<UserInfoReturn> loginWithWeChat(@Query("code") String code, @Query(value = "access_token") String access_token);

    /**
     * For example, type "x" with id 3 requests api/category/x/3.
     */
    @GET("api/category/{type}/{id}")
    Call<BookCategoryInfoReturn> getCategoryList(@Path("type") String type, @Path("id") int id);

    @GET("api/content-list-all/{book_id}")
    Call<ContentListReturn> getContentListAll(@Path("book_id") String book_id);

    /**
     * This route has no api/ prefix, unlike the other fixed routes here.
     */
    @GET("content/{book_id}/{chapter_id}")
    Call<ContentItemReturn> getOneChapterContent(@Path("book_id") String book_id, @Path("chapter_id") int chapter_id);

    @GET("api/add-to-bookshelf")
    Call<SimpleReturn> addToBookshelf(@Query("book_id") String book_id, @Query("access_token") String access_token);

    @GET("api/advice")
    Call<SimpleReturn> submitAdvice(@Query(value = "advice") String advice, @Query(value = "type") int type, @Query(value = "contact") String contact, @Query("access_token") String access_token);

    @GET("api/books/{type}/{id}/{load_times}")
    Call<BookListReturn> getBookList(@Path(value = "type") String type,@Path(value = "id") int id,@Path(value = "load_times") int load_times);

    /**
     * The int position fills the hyphenated path placeholder, e.g. 1 requests api/get-op-act/1.
     */
    @GET("api/get-op-act/{op-act-position}")
    Call<OpActReturn> getOpActData(@Path("op-act-position") int position);

    @Headers({"urlname:manage"})
    @GET
    Single<ChapterInfoPackage> getChapterInfoPackage(@Url String url);
}
