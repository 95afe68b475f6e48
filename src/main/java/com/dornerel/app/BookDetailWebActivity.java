/*
 * Shows a book's web detail page in a WebView and keeps this user's local SQLite record of the
 * book in step with it. onCreate reads the page URL from the intent and loads it, takes the book
 * id from the URL's last path segment, and fills mBook from any saved book_detail row. When a
 * /bookinfo/ page finishes loading, the page's add_to_bookshelf script is evaluated. Its callback
 * works from the chapter list that the JavaScript bridge's getBookData builds, and inserts or
 * updates the book_detail row. The bottom buttons add the book to the shelf, which writes one
 * book_content row per chapter, and download chapter texts on an io thread, updating the label on
 * the main thread. Intercepted links open further detail pages, the chapter list or card lists, or
 * close tracked activities.
 */
package com.dornerel.app;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.HttpReturn.ContentItemReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.MySQLiteOpenHelper;
import com.dornerel.app.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles its own bottom-bar clicks; initViews registers this activity as the listener for the
 * back, read, download and bookshelf views.
 */
public class BookDetailWebActivity extends BaseActivity implements View.OnClickListener {
    // 成员变量
    private String urlBookInfo;
    /**
     * Set by onReceivedError for a main-frame failure, and read and cleared by onPageFinished
     * after it swaps in the local error page.
     */
    private boolean isWebViewLoadError = false;
    /**
     * True when initBookInfo found a book_detail row for this book and user; initBookInfoFromPage
     * uses it to choose between insert and update.
     */
    private boolean hasRecord;
    /**
     * Raised only while onError calls setDownloadDisplay, so the label shows the resume wording
     * with the percentage, then lowered again at once.
     */
    private boolean isDownloadError = false;
    /** The running chapter download, disposed once it ends. */
    private Disposable download;
    /**
     * Built only by JSInterface.getBookData from the page's JSON, so it stays null until that
     * call, and it is sorted in initBookInfoFromPage.
     */
    private List<ContentItem> mContentList;
    /**
     * Created in getBookIdFromUrl, which must therefore run before initBookInfo and every later
     * use.
     */
    private Book mBook;
    MySQLiteOpenHelper mySQLiteOpenHelper;
    /**
     * Opened in initBookInfo and kept for the later writes made in the evaluateJavascript
     * callback.
     */
    SQLiteDatabase db;
    private static final String TAG = "the url";
    /**
     * Bundled asset page loaded in place of a failed page; a link to a URL containing
     * /error_reload reloads urlBookInfo.
     */
    private static final String url_web_error = "file:///android_asset/web_error.html";

    // 组件
    private WebView webViewBookDetail;
    private ImageView tvBack;
    private TextView tvBookTitle;
    private TextView tvDownload;
    private TextView tvRead;
    private TextView tvBookshelf;
    private LinearLayout llBottomArea;
    private View view_alert;
    /**
     * Confirmation dialog shown before a download that would not run over Wi-Fi; initViews builds
     * it.
     */
    private AlertDialog alertDialogDownload;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BookDetail", "onCreate 刚进来");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // Registers with AppManager so its finishActivity and finishAllActivity calls can close
        // this screen.
        AppManager.getAppManager().addActivity(this);

        Log.d("BookDetail", "onCreate 第二步");
        // The order is required: loadWebView needs the bound WebView and sets urlBookInfo,
        // getBookIdFromUrl parses that URL and creates mBook, initBookInfo fills mBook, and
        // initViews builds the dialog that downloads use.
        bindViews();
        loadWebView();
        getBookIdFromUrl();
        initBookInfo();
        initViews();
    }

    private void loadWebView() {
        // This intent extra is the only source of the URL; getBookIdFromUrl parses it right after
        // this method returns.
        urlBookInfo = getIntent().getStringExtra("urlBookInfo");

        Log.d("BookDetail", "onCreate 第三步：urlBookInfo" + urlBookInfo);

        WebSettings webviewSettings = webViewBookDetail.getSettings();
        // JavaScript must be enabled because the page's add_to_bookshelf function is run through
        // evaluateJavascript and passes data back through the bridge.
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setDomStorageEnabled(true);
        webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With no cache, every visit fetches the page again, so the chapter list matches what the
        // server currently sends.
        webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewBookDetail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webViewBookDetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webViewBookDetail.loadUrl(urlBookInfo);
        Log.d("BookDetail", "onCreate 第四步：loadUrl");

        // Exposes JSInterface to page scripts under the name addToBookShelf; its getBookData fills
        // the book's name, author and cover, and builds mContentList.
        webViewBookDetail.addJavascriptInterface(new JSInterface(), "addToBookShelf");
        Log.d("BookDetail", "onCreate 第五步：Interface");

        webViewBookDetail.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("BookDetail", "onPageFinished");

                // A flagged failure hides the bottom buttons and loads the error asset. The flag
                // is cleared before returning so that the error page's own finish is not treated
                // as another failure.
                if (isWebViewLoadError) {
                    llBottomArea.setVisibility(View.GONE);
                    view.loadUrl(url_web_error);
                    isWebViewLoadError = false;
                    return;
                }

                // Only book info pages read the page data and show the buttons; other pages,
                // including the error asset, leave the bar as it is.
                if (url.contains("/bookinfo/")) {
                    initBookInfoFromPage(); // 获取mContentList
                    llBottomArea.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "the url is " + url);
                // Each book link opens a new instance of this activity instead of navigating in
                // place, so every instance keeps its own mBook. Returning true stops the WebView
                // from loading the link itself.
                if (url.contains("/bookinfo/")) {
                    Intent intent = new Intent(BookDetailWebActivity.this, BookDetailWebActivity.class);
                    intent.putExtra("urlBookInfo", url);
                    startActivity(intent);
                    return true;
                }
                // Hands the current book and chapter list to the contents screen; the cast holds
                // because getBookData builds an ArrayList.
                if (url.contains("/contentlist/")) {// 调转到目录
                    Log.d("mBook in BookDetail", mBook.bookId);

                    Intent intent = new Intent(BookDetailWebActivity.this, ContentListActivity.class);

                    intent.putExtra("book", mBook);
                    intent.putParcelableArrayListExtra("contentList", (ArrayList<? extends Parcelable>) mContentList);
                    Log.d("传递contentList", mContentList.toString());

                    startActivity(intent);

                    return true;
                }
                if (url.contains("/cardlist/")) {
                    Intent intent = new Intent(BookDetailWebActivity.this, CardListActivity.class);
                    intent.putExtra("url_cardlist", url);
                    startActivity(intent);
                    return true;
                }
                // Closes every activity that AppManager tracks, this one included, and returns to
                // whatever screen lies beneath them.
                if (url.contains("/bookstore/")) {
                    AppManager.getAppManager().finishAllActivity();
                    return true;
                }
                // The error page's reload link loads the original book URL again; every other URL
                // gets the default WebViewClient handling.
                if (url.contains("/error_reload")) {
                    view.loadUrl(urlBookInfo);
                    return true;
                } else return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only records a failure of the page itself; onPageFinished acts on it.
                if (request.isForMainFrame()) isWebViewLoadError = true;
                Log.d("BookInfo", "onReceivedError");
            }
        });

        // The title fades with scrolling only on Android M and above, where
        // setOnScrollChangeListener exists.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webViewBookDetail.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // At the top of the page the title is white (255), and it darkens as the page
                    // scrolls down.
                    int level = calColorLevel(scrollY);
                    tvBookTitle.setTextColor(Color.rgb(level, level, level));
                }
            });
        }
    }

    /**
     * Maps scroll distance to a grey level: floor(move/10) clamped to 0..10, then 256 - level*20.5
     * truncated, at most 255. scrollY 50 gives level 5 and 153; 100 or more gives 51.
     */
    private int calColorLevel(float move) {
        int level;
        // The division is done in float, so scrollY 57 gives 5.7, which floors to 5.
        level = (int)Math.floor(move / 10);
        if (level >= 10) {
            level = 10;
        }
        if (level <= 0) {
            level = 0;
        }
        // The cap matters at level 0, where 256 - 0 would fall outside the 0..255 range that
        // Color.rgb accepts.
        return Math.min(255, (int)(256 - level * 20.5));
    }

    private void bindViews() {
        webViewBookDetail = findViewById(R.id.webview_bookinfo);
        tvBack = findViewById(R.id.txt_book_detail_back);
        tvBookTitle = findViewById(R.id.txt_book_detail_title);
        tvDownload = findViewById(R.id.txt_book_detail_download);
        tvRead = findViewById(R.id.txt_book_detail_read);
        tvBookshelf = findViewById(R.id.txt_book_detail_bookshelf);
        // This bar holds the read, download and bookshelf buttons; onPageFinished shows it only
        // for book info pages.
        llBottomArea = findViewById(R.id.txt_bookshelf_bottom_area);
    }

    private void initViews() {
        tvBack.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        tvBookshelf.setOnClickListener(this);

        // The dialog's view is inflated once and reused; cancel only dismisses it, while confirm
        // dismisses it and then starts the download.
        view_alert = getLayoutInflater().inflate(R.layout.alert_dialog_download, null, false);
        view_alert.findViewById(R.id.alert_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogDownload.dismiss();
            }
        });
        view_alert.findViewById(R.id.alert_download_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogDownload.dismiss();
                startDownloadThread();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_alert);
        // Not cancelable, so back presses and outside taps do not close it; only its two buttons
        // do.
        builder.setCancelable(false);
        alertDialogDownload = builder.create();

        Log.d("BookDetail: ", "onCreate initViews");
    }

    /**
     * Gives the share of chapters downloaded, for example 30 of 120 gives 0.25. A total of 0
     * returns 0 instead of dividing by zero.
     */
    private float calDownloadProgress() {
        if (mBook.totalChapter > 0) {
            return mBook.downloadMaxChapter * 1.0f / mBook.totalChapter;
        } else {
            return 0.0f;
        }
    }

    /**
     * Progress is shown only for books on the shelf; a book off the shelf always shows the plain
     * download label.
     */
    private void setDownloadDisplay() {
        if (mBook.isOnBookShelf == 1) {
            if (mBook.isDownloadALL == 1) { // 已下载
                tvDownload.setText("已下载");
                tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorGrey999));
            } else {
                float downloadProgress = calDownloadProgress();
                // An exact 0.0 means nothing is downloaded yet, so the plain download label is
                // shown instead of a percentage.
                if (downloadProgress == 0.0f) { // 等于0，显示“下载”
                    tvDownload.setText("下载");
                    tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
                } else { // 百分比
                    if (isDownloadError) { // 下载出错，继续下载
                        // The percentage is rounded, so a progress of 0.256 shows as (26%).
                        tvDownload.setText("继续下载" + "(" + Math.round(100 * downloadProgress) + "%)");
                        tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
                    } else { // 下载中，不可重复点击下载
                        tvDownload.setText("下载中" + "(" + Math.round(100 * downloadProgress) + "%)");
                        tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
                    }
                }
            }
        } else {
            tvDownload.setText("下载");
            tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
        }
    }

    /**
     * Shows the grey "already on shelf" state or the main-colour add label, based only on the
     * in-memory isOnBookShelf flag.
     */
    private void setAddToBookShelfDisplay() {
        if (mBook.isOnBookShelf == 1) {
            tvBookshelf.setText("已加入书架");
            tvBookshelf.setTextColor(ContextCompat.getColor(this, R.color.colorGrey999));
        } else {
            tvBookshelf.setText("加入书架");
            tvBookshelf.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
        }
    }

    private void getBookIdFromUrl() {
        mBook = new Book();
        // Takes everything after the last slash, so ".../bookinfo/123" gives "123", and a URL
        // ending in "/" gives an empty id.
        int index = urlBookInfo.lastIndexOf("/");
        mBook.bookId = urlBookInfo.substring(index + 1);
        Log.d("getBookIdFromUrl", mBook.bookId);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initBookInfo() {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(this);
        // db stays open as a field; initBookInfoFromPage writes through it later.
        db = mySQLiteOpenHelper.getWritableDatabase();
        // The row is keyed by both book id and user id, so each user has a separate record;
        // MyApp.user must already be set.
        Cursor cursor = db.rawQuery("select * from book_detail where book_id = ? and user_id = ?", new String[]{mBook.bookId, MyApp.user.userId});
        Log.d("查询数据库，看有没有浏览记录：", String.valueOf(cursor.getCount()));
        if (cursor.getCount() > 0) { // 书籍信息数据库中存在
            hasRecord = true;
            // If several rows match, only the first one is read.
            cursor.moveToFirst();
            mBook.isOnBookShelf = cursor.getInt(cursor.getColumnIndexOrThrow("is_on_bookshelf"));
            mBook.totalChapter = cursor.getInt(cursor.getColumnIndexOrThrow("total_chapter"));
            mBook.isDownloadALL = cursor.getInt(cursor.getColumnIndexOrThrow("is_download_all"));
            mBook.downloadMaxChapter = cursor.getInt(cursor.getColumnIndexOrThrow("download_max_chapter"));
            mBook.readingChapter = cursor.getInt(cursor.getColumnIndexOrThrow("reading_chapter"));
            mBook.readingProgress = cursor.getInt(cursor.getColumnIndexOrThrow("reading_progress"));
            // Kept only in mBook here; initBookInfoFromPage later writes it in its insert or
            // update.
            mBook.isShownInHistory = 1; // 更新这本书的状态为1，即在“浏览记录”中显示
        } else { // 书籍信息数据库中不存在，进行初始化
            hasRecord = false;
            mBook.isOnBookShelf = 0;
            mBook.totalChapter = 0;
            mBook.isDownloadALL = 0;
            mBook.downloadMaxChapter = 0;
            // Reading starts at the first chapter: readingChapter is an index into the chapter list.
            mBook.readingChapter = 0;
            mBook.readingProgress = 0;
            mBook.isShownInHistory = 1;
        }
        cursor.close();
        Log.d("成员变量初始化", "mBook.isOnBookShelf" + mBook.isOnBookShelf);
    }

    // 加入书架的同时，初始化mContentList，为目录做准备
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initBookInfoFromPage() {
        // Runs the page's add_to_bookshelf function. The callback runs on the UI thread, ignores
        // the returned value s, and works from mContentList and mBook as the bridge left them.
        webViewBookDetail.evaluateJavascript("javascript:add_to_bookshelf()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // The sort uses ContentItem's own ordering, so list positions from here on follow
                // that order.
                Collections.sort(mContentList);
                for (int i = 0; i < mContentList.size(); i++) {
                    Log.d("mContentList", String.valueOf(mContentList.get(i).chapterId));
                }

                int chapterNumNeedToAdd = 0;
                // 算出这次更新新增的章节数量
                if (mContentList.size() > mBook.totalChapter) {
                    // For example, a stored total of 100 and a page listing 103 chapters gives 3
                    // new chapters. A shorter list gives 0, and the total below shrinks to match.
                    chapterNumNeedToAdd = mContentList.size() - mBook.totalChapter;
                }

                mBook.totalChapter = mContentList.size();
                // The book counts as complete only while the download counter equals the current
                // total, so new chapters turn isDownloadALL back to 0.
                if (mBook.downloadMaxChapter == mBook.totalChapter) {
                    mBook.isDownloadALL = 1;
                } else {
                    mBook.isDownloadALL = 0;
                }

                // 新建或更新book_detail中的浏览记录
                if (!hasRecord) {
                    ContentValues values = new ContentValues();
                    values.put("book_id", mBook.bookId);
                    values.put("book_name", mBook.bookName);
                    values.put("author", mBook.bookAuthor);
                    values.put("cover_image", mBook.coverImage);
                    values.put("is_on_bookshelf", mBook.isOnBookShelf);
                    values.put("total_chapter", mBook.totalChapter);
                    values.put("is_download_all", mBook.isDownloadALL);
                    values.put("download_max_chapter", mBook.downloadMaxChapter);
                    values.put("reading_chapter", mBook.readingChapter);
                    values.put("reading_progress", mBook.readingProgress);
                    values.put("is_shown_in_history", mBook.isShownInHistory);
                    values.put("user_id", MyApp.user.userId);
                    values.put("update_time", new Date().getTime());
                    db.insert("book_detail", null, values);
                    Log.d("新建浏览记录：", values.toString());
                } else {
                    ContentValues values = new ContentValues();
                    values.put("book_name", mBook.bookName);
                    values.put("author", mBook.bookAuthor);
                    values.put("cover_image", mBook.coverImage);
                    values.put("total_chapter", mBook.totalChapter);
                    values.put("is_shown_in_history", mBook.isShownInHistory);
                    values.put("update_time", new Date().getTime());
                    db.update("book_detail", values, "book_id = ? and user_id = ?", new String[]{mBook.bookId, MyApp.user.userId});
                    Log.d("更新浏览记录：", values.toString());
                }
                // 如果已经在书架上，需要插入新增的bookcontent
                if (mBook.isOnBookShelf == 1 && chapterNumNeedToAdd > 0) {
                    ContentValues values = new ContentValues();
                    db.beginTransaction();
                    try {
                        for (int i = mContentList.size() - chapterNumNeedToAdd; i < mContentList.size(); i++) {
                            ContentItem item = mContentList.get(i);
                            values.put("chapter_id", item.chapterId);
                            values.put("chapter_name", item.chapterName);
                            values.put("content_url", item.contentUrl);
                            values.put("book_id", mBook.bookId);
                            values.put("content", item.contentText);
                            db.insert("book_content", null, values);
                            Log.d("保存了一条contentList：", mBook.bookId + ", " + item.chapterId + ", " + item.chapterName + ", " + item.contentUrl);
                            // The same ContentValues is reused for every row, so it is cleared
                            // before the next row is built.
                            values.clear();
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }

                // Both labels are refreshed here because the shelf state and the total may have
                // changed above.
                setAddToBookShelfDisplay();
                setDownloadDisplay();
            }
        });
    }

    private class JSInterface {
        @JavascriptInterface
        public void getBookData(String jsonString) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // optString returns an empty string for a missing key instead of throwing, so only
                // malformed JSON reaches the catch.
                mBook.bookName = jsonObj.optString("name");
                Log.d("jsonObj.name", mBook.bookName);
                mBook.bookAuthor = jsonObj.optString("author");
                Log.d("jsonObj.author", mBook.bookAuthor);
                mBook.coverImage = jsonObj.optString("cover_image");
                Log.d("jsonObj.cover_image", mBook.coverImage);
                // The list is read as text and parsed again, so a content_list holding an array or
                // a JSON string both end up in the JSONArray below.
                String contentListString = jsonObj.optString("content_list");
                Log.d("jsonObj.content_list", contentListString);

                // Each call replaces the previous list completely rather than adding to it.
                mContentList = new ArrayList<>();
                JSONArray contentListJsonArray = new JSONArray(contentListString);
                for (int i = 0; i < contentListJsonArray.length(); i++) {
                    JSONObject jsObjContentItem = (JSONObject) contentListJsonArray.get(i);
                    ContentItem item = new ContentItem();
                    // The chapter id comes from the "sort" field and is 0 when that field is
                    // missing.
                    item.chapterId = jsObjContentItem.optInt("sort");
                    item.chapterName = jsObjContentItem.optString("chapter_name");
                    item.contentUrl = jsObjContentItem.optString("content_url");
                    Log.d("构造了一个ContentItem：", item.chapterId + ", " + item.chapterName + ", " + item.contentUrl);
                    mContentList.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Fields set before the parse failed stay set, and mContentList may hold only part
                // of the chapters.
                Toast.makeText(BookDetailWebActivity.this, "未加入书架", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Download and bookshelf both add the book to the shelf first, so the book_content rows
        // that the download updates already exist. They differ only in the flag passed to
        // downloadContentText.
        switch (v.getId()) {
            case R.id.txt_book_detail_back:
                // Closes through AppManager rather than calling finish directly.
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.txt_book_detail_read:
                // Opens the reader with the current book, its reading position and the chapter
                // list.
                MyCardHelper.goToReadActivityForNoResult(this, mBook, mContentList);
                break;
            case R.id.txt_book_detail_download:
                addToBookShelf();
                downloadContentText(false);
                break;
            case R.id.txt_book_detail_bookshelf:
                addToBookShelf();
                downloadContentText(true);
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void downloadContentText(boolean isPressedAddToBookShelf) {
        if (mBook.isDownloadALL == 1) {
            setDownloadDisplay();
            return;
        }
        // On Wi-Fi the download starts at once. Otherwise the shelf button skips the download
        // silently, while the download button asks first through the dialog.
        boolean isWifi = NetworkUtil.isWifiAvailable(this);
        if (isWifi) {
            startDownloadThread();
        } else {
            if (isPressedAddToBookShelf) {
                return;
            } else {
                alertDialogDownload.show();
            }
        }
    }

    private void startDownloadThread() {
        // A download already running is not started twice.
        if (download != null && !download.isDisposed()) return;
        // The total is reset to the current list size before downloading, so progress is measured
        // against this list.
        mBook.totalChapter = mContentList.size();
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(final ObservableEmitter<Float> emitter) throws Exception {
                Log.d("Observable", "subscribe");
                // Resumes from index downloadMaxChapter, so chapters stored in an earlier run are
                // not fetched again.
                for (int i = mBook.downloadMaxChapter; i < mContentList.size(); i++) {
                    ContentItem item = mContentList.get(i);
                    Call<ContentItemReturn> call = MyCardHelper.getHttpService().getOneChapterContent(mBook.bookId, item.chapterId);
                    // A blocking Retrofit call, allowed because this runs on the io scheduler. Any
                    // exception thrown here ends the stream through onError.
                    ContentItemReturn body = call.execute().body();
                    item.contentText = body.contentItem.contentText;

                    SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("content", item.contentText);
                    values.put("update_time", new Date().getTime());
                    // This updates only rows that addToBookShelf inserted, matched by book id and
                    // chapter id; a row that is not there is left unwritten.
                    db.update("book_content", values, "book_id = ? and chapter_id = ?", new String[]{mBook.bookId, String.valueOf(item.chapterId)});

                    // The counter takes the chapter's id. For example, id 5 of 20 chapters gives a
                    // progress of 0.25, which is emitted as onNext.
                    mBook.downloadMaxChapter = item.chapterId;
                    if (mBook.downloadMaxChapter == mBook.totalChapter) {
                        mBook.isDownloadALL = 1;
                    }

                    float progress = mBook.downloadMaxChapter * 1.0f / mBook.totalChapter;
                    if (progress < 1.0f) {
                        emitter.onNext(progress);
                    } else {
                        emitter.onComplete();
                    }
                }
                // Every chapter of the list is stored, whatever ids the chapters carry.
                mBook.isDownloadALL = 1;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("Observer", "onSubscribe");
                        // Keeps the subscription so the check at the top of this method can see a
                        // download still running.
                        download = d;
                    }

                    @Override
                    public void onNext(Float f) {
                        Log.d("Observer", "onNext, progress = " + f);
                        setDownloadDisplay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Observer", "onError");
                        // Saves the counters reached so far to book_detail, so a later visit
                        // resumes from downloadMaxChapter rather than starting over.
                        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("is_download_all", mBook.isDownloadALL);
                        values.put("download_max_chapter", mBook.downloadMaxChapter);
                        values.put("total_chapter", mBook.totalChapter);
                        db.update("book_detail", values, "book_id = ? and user_id = ?", new String[]{mBook.bookId, MyApp.user.userId});
                        isDownloadError = true;
                        setDownloadDisplay();
                        isDownloadError = false;
                    }

                    // Writes the final state; isDownloadALL is 1 here once every chapter of the
                    // list is stored.
                    @Override
                    public void onComplete() {
                        Log.d("Observer", "onComplete");
                        // Writes the same three columns as onError, so book_detail holds the last
                        // counters whichever way the download ends.
                        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("is_download_all", mBook.isDownloadALL);
                        values.put("download_max_chapter", mBook.downloadMaxChapter);
                        values.put("total_chapter", mBook.totalChapter);
                        db.update("book_detail", values, "book_id = ? and user_id = ?", new String[]{mBook.bookId, MyApp.user.userId});
                        setDownloadDisplay();
                    }
                });
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void addToBookShelf() {
        // 把这本书加入书架
        if (mBook.isOnBookShelf == 1) {
            setAddToBookShelfDisplay(); // 已在书架上，刷新显示
            return;
        }

        // Flag value written to the book_detail row's is_on_bookshelf column.
        int is_on_bookshelf = 1;
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_on_bookshelf", is_on_bookshelf);
        // Updates the book_detail row that initBookInfoFromPage inserted; if that row is absent, nothing
        // changes.
        db.update("book_detail", values, "book_id = ? and user_id = ?", new String[]{mBook.bookId, MyApp.user.userId});

        // 新建bookcontent
        values.clear();
        db.beginTransaction();
        try {
            // Inserts one book_content row per chapter, in one transaction, with each item's
            // current contentText; startDownloadThread later updates these rows with downloaded
            // text.
            for (int i = 0; i < mContentList.size(); i++) {
                ContentItem item = mContentList.get(i);
                values.put("chapter_id", item.chapterId);
                values.put("chapter_name", item.chapterName);
                values.put("content_url", item.contentUrl);
                values.put("book_id", mBook.bookId);
                values.put("content", item.contentText);
                db.insert("book_content", null, values);
                Log.d("保存了一条contentList：", mBook.bookId + ", " + item.chapterId + ", " + item.chapterName + ", " + item.contentUrl);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Set in memory only after the writes, so a second tap takes the early return above and
        // does not insert the chapters again.
        mBook.isOnBookShelf = 1;
        setAddToBookShelfDisplay();
    }
}
