/*
 * Shows a book's detail page: it takes a Book from the launching intent, fetches the full book,
 * chapter list and recommendation cards from the server, and uses loadStatus to choose the
 * loading, error or content panel. A successful load records the view in the local database, then
 * fills the header, introduction, recommendations and bottom bar. The bottom bar adds the book to
 * the shelf, opens the reader, or caches the remaining chapters one at a time on a background
 * thread, asking first when not on wifi. mBook is shared state rewritten by the server response,
 * the database helper, the download loop and the reader's result.
 */
package com.dornerel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaeger.library.StatusBarUtil;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.Card;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.util.AnimUtil;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.HttpReturn.BookDetailPageReturn;
import com.dornerel.app.util.HttpReturn.ContentItemReturn;
import com.dornerel.app.util.HttpReturn.SimpleReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.MyDatabaseHelper;
import com.dornerel.app.util.NetworkUtil;
import com.dornerel.app.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.qiujuer.genius.graphics.Blur;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookDetailNativeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which onActivityResult reads the reader's result; the value read there is a
     * whole Book parcel, not a flag.
     */
    public static String RESULT_IS_ON_BOOKSHELF = "is_on_bookshelf";
    /**
     * Request code sent with the reader intent and matched in onActivityResult to pick out results
     * from that screen.
     */
    private static final int REQUEST_CODE_FOR_READ = 2100;

    /**
     * Built once in onCreate and shown when caching is asked for off wifi; its confirm button
     * starts the download.
     */
    private AlertDialog alertDialogDownload;
    /**
     * The book on show. It is replaced by the server response, by the Book the database helper
     * returns, and by the reader's result, and the download thread writes its chapter and cache
     * fields as chapters arrive.
     */
    private Book mBook;
    /**
     * Chapter list from the server, where chapter number i sits at index i - 1; the download loop
     * replaces entries and may append placeholders.
     */
    private List<ContentItem> mContentList;
    private List<Card> cardList;
    /**
     * Holds one of the LOAD_STATUS_ constants; updateAllViews shows the panel that matches it.
     */
    private int loadStatus;

    private ConstraintLayout clPageContent;
    private LinearLayout llPageLoading;
    private LinearLayout llPageLoadError;

    private NestedScrollView scrollViewBookDetail;
    private RelativeLayout rlBook;
    private ImageView imgBookCover;
    private TextView tvBookName;
    private TextView tvBookAuthor;
    private TextView tvBookSize;
    private TextView tvBookStatus;
    private TextView tvBookCategory;
    private LinearLayout llBookIntro;
    private TextView tvBookIntro;
    private TextView tvBookIntroIndicator;    // 添加展开提醒
    private LinearLayout llBookContentList;
    private TextView tvBookChapterNum;
    private LinearLayout llRecommend;

    // 顶部bar
    private LinearLayout llTopBar;
    private View viewFakeStatusBar;
    private ImageView imgBack;
    private TextView tvTopTitle;

    // 底部bar
    private TextView tvDownload;
    private TextView tvRead;
    private TextView tvAddToBookshelf;



    // 加载中动画与加载失败后的重新加载
    private ImageView imgRotate;
    private TextView tvReload;

    /**
     * Cover options: crop to fill, show the shelf placeholder cover while loading or on failure,
     * cache on disk with DiskCacheStrategy.ALL, and load ahead of lower-priority requests.
     */
    RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.bookshelf_manage_cover)
            .error(R.drawable.bookshelf_manage_cover)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH);

    // 缓存过程中，有没有发生错误
    private boolean isDownloadError = false;
    /** The running chapter download, disposed once it ends. */
    private Disposable download;
    /**
     * Last percentage written on the download button, kept so the label is rewritten only when the
     * 5 percent step changes.
     */
    private float mDownloadProgress = 0;       // 用来控制刷新展示的频率

    // statusBar 滑动变色，用的极限参数
    private static final int MIN_SCROLL_HEIGHT = 30;
    /**
     * Both bounds are in dp, compared with the scroll offset after pxToDp: up to 30 the top bar is
     * clear, from 30 to 150 it fades in, above 150 it is solid.
     */
    private static final int MAX_SCROLL_HEIGHT = 150;

    /**
     * Introduction line limits, 5 when folded and 100 when expanded; foldUpIntroduction switches
     * between exactly these two values.
     */
    private static final int MAX_LINES_FOLD_UP = 5;
    private static final int MAX_LINES_FOLD_DOWN = 100;



    /**
     * Page states: LOADING is set before each request, then SUCCESS or ERROR once it ends.
     */
    private static final int LOAD_STATUS_LOADING = 1;
    private static final int LOAD_STATUS_SUCCESS = 2;
    private static final int LOAD_STATUS_ERROR = 3;

    /**
     * Order matters: views are bound before the dialog is built and before updateAllViews touches
     * them, and the loading panel is up before the request starts. The intent must carry a Book
     * under "book", since getDataFromServer reads its bookId at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_native);

        AppManager.getAppManager().addActivity(this);

        mBook = getIntent().getParcelableExtra("book");


        // 状态栏透明，图标使用浅色模式
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
            StatusBarUtil.setLightMode(this);
        }

        bindViews();
        alertDialogDownload = buildDownloadAlertDialog(this);


        loadStatus = LOAD_STATUS_LOADING;
        updateAllViews();

        getDataFromServer();
    }

    /**
     * Dispatches on loadStatus; a value outside the three constants changes nothing.
     */
    @RequiresApi(api = 19)
    private void updateAllViews() {
        switch (loadStatus) {
            case LOAD_STATUS_LOADING:
                onLoad();
                break;
            case LOAD_STATUS_SUCCESS:
                onLoadSuccess();
                break;
            case LOAD_STATUS_ERROR:
                onLoadError();
                break;
        }
    }

    /**
     * Hides content and spinner, shows the reload panel, and clears the animation to stop the
     * spinner started by onLoad.
     */
    private void onLoadError() {
        clPageContent.setVisibility(View.GONE);
        llPageLoading.setVisibility(View.GONE);
        llPageLoadError.setVisibility(View.VISIBLE);

        imgRotate.setAnimation(null);
    }

    /**
     * Shows only the loading panel and starts a fresh rotation each time, so reLoadPage restarts
     * the spinner.
     */
    private void onLoad() {
        clPageContent.setVisibility(View.GONE);
        llPageLoading.setVisibility(View.VISIBLE);
        llPageLoadError.setVisibility(View.GONE);

        RotateAnimation rotateAnimation = AnimUtil.getRotateAnimation();
        imgRotate.startAnimation(rotateAnimation);
    }

    /**
     * Fills every section from mBook, mContentList and cardList before the content panel becomes
     * visible, so the page never shows half-filled.
     */
    @RequiresApi(api = 19)
    private void onLoadSuccess() {
        Log.d("获取数据", mBook.toString());

        // 更新界面
        initBookInfoViews();
        initBookListCards();
        initBottomBarViews();

        clPageContent.setVisibility(View.VISIBLE);
        llPageLoading.setVisibility(View.GONE);
        llPageLoadError.setVisibility(View.GONE);

        imgRotate.setAnimation(null);
    }

    /**
     * Sets the bookshelf and cache labels from mBook's flags, where 1 means yes and any other
     * value no. Runs on the first successful load and again after the reader returns a Book.
     */
    private void initBottomBarViews() {
        if(mBook.isOnBookShelf==1) {
            tvAddToBookshelf.setText("已加入书架");
            tvAddToBookshelf.setTextColor(getResources().getColor(R.color.colorGrey333));
        } else {
            tvAddToBookshelf.setText("加入书架");
            tvAddToBookshelf.setTextColor(getResources().getColor(R.color.colorGrey333));
        }

        if(mBook.isDownloadALL==1) {
            tvDownload.setText("已缓存");
            tvDownload.setTextColor(getResources().getColor(R.color.colorGrey666));
        } else {
            tvDownload.setText("缓存");
            tvDownload.setTextColor(getResources().getColor(R.color.colorMain));
        }
    }

    private void initBookInfoViews() {
        // Loads the cover; once Glide has set it on the ImageView, that bitmap is blurred and used
        // as the background of the book header.
        Glide.with(this).load(mBook.coverImage).apply(options)
                .into(new DrawableImageViewTarget(imgBookCover) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        //第一步必须要调用这个方法
                        super.onResourceReady(resource, transition);//这是设置ImageView
                        try {
                            // The cast expects a BitmapDrawable; any other drawable throws, the
                            // catch logs it, and the header keeps its old background while the
                            // cover still shows.
                            BitmapDrawable drawable = (BitmapDrawable) imgBookCover.getDrawable();
                            Bitmap bitmap = drawable.getBitmap();
                            // The cover bitmap goes through createScaledBitmap at its own width
                            // and height, then a stack blur of radius 50.
                            Bitmap blurBitmap = Blur.onStackBlurJava(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false), 50);

                            BitmapDrawable d = new BitmapDrawable(getResources(), blurBitmap);
                            rlBook.setBackground(d);

                        } catch (Exception e) {
                            Log.d("图片处理", "报错");
                            e.printStackTrace();
                        }
                    }
                });

        tvTopTitle.setText(mBook.bookName);

        tvBookName.setText(mBook.bookName);
        tvBookAuthor.setText(mBook.bookAuthor);
        // Size is shown in units of 万 characters, e.g. bookSize 35 gives "35万字"; zero or below
        // shows nothing.
        tvBookSize.setText(mBook.bookSize>0? mBook.bookSize + "万字":"");
        tvBookStatus.setText(mBook.bookStatus);
        tvBookCategory.setText(mBook.category);

        // A null or empty introduction becomes a single space, so the text view gets a non-null
        // string; mBook keeps that space afterwards.
        if(mBook.introduction==null || mBook.introduction.length()==0) {
            mBook.introduction = " ";
        }
        tvBookIntro.setText(mBook.introduction);
        // Each fill starts folded at 5 lines with the expand hint visible.
        tvBookIntro.setMaxLines(MAX_LINES_FOLD_UP);
        tvBookIntroIndicator.setVisibility(View.VISIBLE);

        // For example, totalChapter 120 gives "共120章"; 0 or below leaves the label empty.
        tvBookChapterNum.setText(mBook.totalChapter>0? "共" + mBook.totalChapter + "章" : "");
    }

    @RequiresApi(api = 19)
    private void initBookListCards() {
        // For each card, a view is first added to the recommendation container, then its data is
        // filled in; a null or empty list adds nothing.
        if(cardList!=null && cardList.size() != 0) {
            for(int i=0;i<cardList.size();i++) {
                Log.d("初始卡片", cardList.get(i).toString());

                MyCardHelper.createCardView(cardList.get(i), this, llRecommend);
                MyCardHelper.updateCardData(cardList.get(i), (this));
            }
        } else {
            Log.d("初始卡片", "cardList == null || cardList.size() = 0");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getDataFromServer() {
        // Preconditions: a non-empty bookId and an available HTTP service. If either is missing,
        // the error panel shows and no request is sent.
        if(mBook.bookId==null || mBook.bookId.length()<=0
                || MyCardHelper.getHttpService()==null) {
            loadStatus = LOAD_STATUS_ERROR;
            updateAllViews();
            return;
        }
        // With no network the error panel shows along with a toast; the reload button passes
        // through this same check again.
        if (!NetworkUtil.isNetworkAvailable(this))
        {
            loadStatus = LOAD_STATUS_ERROR;
            updateAllViews();
            Toast.makeText(this, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }


        // The request is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so they update views directly. It reads MyApp.user.accessToken, so a user must
        // be set.
        Call<BookDetailPageReturn> call = MyCardHelper.getHttpService().getBookDetailPageData(mBook.bookId, MyApp.user.accessToken);
        call.enqueue(new Callback<BookDetailPageReturn>() {
            @Override
            public void onResponse(Call<BookDetailPageReturn> call, Response<BookDetailPageReturn> response) {
                // Success needs a body, code "0", and all of book, contentList and cardList
                // present; any missing piece gives the error panel rather than a partial page.
                if (response == null || response.body() == null)
                {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    loadStatus = LOAD_STATUS_ERROR;
                    updateAllViews();
                    return;
                }

                BookDetailPageReturn bookDetailPageReturn = response.body();
                Log.d("获取数据", "onResponse, code = " + bookDetailPageReturn.code);
                if (bookDetailPageReturn.code.equals("0")
                        && bookDetailPageReturn.book!=null && bookDetailPageReturn.contentList!=null && bookDetailPageReturn.cardList !=null)
                {
                    loadStatus = LOAD_STATUS_SUCCESS;
                    // The server's book replaces the intent's copy wholesale.
                    mBook = bookDetailPageReturn.book;
                    mContentList = bookDetailPageReturn.contentList;
                    cardList = bookDetailPageReturn.cardList;

                    Log.d("获取数据", "onResponse, book: " + mBook.toString());
                    Log.d("获取数据", "onResponse, cardList.size() = " + cardList.size());

                    // Runs before updateAllViews so the views show the Book returned by the
                    // database helper rather than the raw server copy.
                    updateUserViewRecord();
                    updateAllViews();
                } else {
                    loadStatus = LOAD_STATUS_ERROR;
                    updateAllViews();
                }
            }
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<BookDetailPageReturn> call, Throwable t) {
                Log.d("获取数据","onFailure");
                loadStatus = LOAD_STATUS_ERROR;
                updateAllViews();
            }
        });
    }






    // 此时数据全部都在了，进行刷新浏览记录
    private void updateUserViewRecord() {
        // Only after a successful load are book, chapters and cards all present; any other state
        // skips the write.
        if(loadStatus != LOAD_STATUS_SUCCESS)
            return;

        // Stores the view and adopts the Book the helper returns; this is the only call passing
        // true, while the shelf and download paths pass false.
        mBook = MyDatabaseHelper.updateUserViewRecord(this, mBook, MyApp.user, true);
    }



    /**
     * Looks up every view and wires the listeners, so it must run before any other view method.
     * All clickable views share this activity's onClick.
     */
    private void bindViews() {
        clPageContent = findViewById(R.id.cl_book_detail_native_content);
        llPageLoading = findViewById(R.id.ll_book_detail_native_loading);
        llPageLoadError = findViewById(R.id.ll_book_detail_native_load_error);

        scrollViewBookDetail = findViewById(R.id.scroll_view_book_detail_native);
        rlBook = findViewById(R.id.rl_book_detail_native_book);
        imgBookCover = findViewById(R.id.img_book_detail_native_book_cover);
        tvBookName = findViewById(R.id.text_book_detail_native_book_name);
        tvBookAuthor = findViewById(R.id.text_book_detail_native_book_author);
        tvBookSize = findViewById(R.id.text_book_detail_native_book_size);
        tvBookStatus = findViewById(R.id.text_book_detail_native_book_status);
        tvBookCategory = findViewById(R.id.text_book_detail_native_book_category);
        llBookIntro = findViewById(R.id.ll_book_detail_native_introduction);
        tvBookIntro = findViewById(R.id.text_book_detail_native_book_introduction);

        tvBookIntroIndicator = findViewById(R.id.text_book_detail_native_intro_indicator);
        llBookContentList = findViewById(R.id.ll_book_detail_native_content_list);
        tvBookChapterNum = findViewById(R.id.text_book_detail_native_book_chapter_number);
        llRecommend = findViewById(R.id.ll_book_detail_native_recommendation);


        imgBack = findViewById(R.id.img_book_detail_native_top_back);
        tvTopTitle = findViewById(R.id.txt_book_detail_native_top_title);
        llTopBar = findViewById(R.id.ll_book_detail_native_top_bar);
        viewFakeStatusBar = findViewById(R.id.fake_status_bar_book_detail_native);

        tvDownload = findViewById(R.id.txt_book_detail_native_download);
        tvRead = findViewById(R.id.txt_book_detail_native_read);
        tvAddToBookshelf = findViewById(R.id.txt_book_detail_native_bookshelf);

        imgRotate = findViewById(R.id.img_book_detail_native_rotate);
        tvReload = findViewById(R.id.text_book_detail_native_reload);





        llBookIntro.setOnClickListener(this);
        llBookContentList.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        tvAddToBookshelf.setOnClickListener(this);
        tvReload.setOnClickListener(this);


        // Fades the fake status bar and top bar from clear to white as the page scrolls, and fades
        // the title in with them.
        scrollViewBookDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // alpha lives in the listener, so it persists between scroll events and lets the last
            // branch apply solid colors only once.
            int alpha;

            int count = 0;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("scrolling 1", String.valueOf(scrollY));
                Log.d("scrolling 2", String.valueOf(oldScrollY));
                float scale = 0;
                // Converted to dp so the thresholds hold across screen densities.
                int top = ScreenUtils.pxToDp(scrollY);
                if (top <= MIN_SCROLL_HEIGHT) {
                    alpha = 0;
                    viewFakeStatusBar.setBackgroundColor(getResources().getColor(R.color.colorNothing));
                    llTopBar.setBackgroundColor(getResources().getColor(R.color.colorNothing));
                    tvTopTitle.setTextColor(getResources().getColor(R.color.colorNothing));
                } else if (top <= MAX_SCROLL_HEIGHT) {
                    // Linear fade: top 75 gives scale 0.5 and alpha 127; top 31 gives alpha 52, so
                    // the bar goes from clear to about one fifth opaque just past the lower bound.
                    scale = (float) top / MAX_SCROLL_HEIGHT;
                    alpha = (int) (scale * 255);
                    // White background with rising alpha; the title uses dark grey 51,51,51 at the
                    // same alpha.
                    viewFakeStatusBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    llTopBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    tvTopTitle.setTextColor(Color.argb(alpha, 51, 51, 51));
                } else if (alpha < 255) {
                    alpha = 255;
                    Log.e("执行次数","="+ ++count);
                    viewFakeStatusBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    llTopBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    tvTopTitle.setTextColor(getResources().getColor(R.color.colorGrey333));
                }
            }
        });
    }

    /**
     * Routes clicks by view id; ids without a case do nothing.
     */
    @RequiresApi(api = 19)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // top bar
            case R.id.img_book_detail_native_top_back:
                AppManager.getAppManager().finishActivity();
                break;

            // 获取数据操作
            case R.id.text_book_detail_native_reload:
                reLoadPage();
                break;

            case R.id.ll_book_detail_native_introduction:
                foldUpIntroduction();
                break;

            case R.id.ll_book_detail_native_content_list:
                goToContentListActivity();
                break;

            // 底部操作
            case R.id.txt_book_detail_native_download:
                // The cache button goes through addToBookshelf(true), so a book not yet on the
                // shelf is added first and then cached.
                addToBookshelf(true);
                break;

            case R.id.txt_book_detail_native_read:
                goToReadActivity();
                break;

            case R.id.txt_book_detail_native_bookshelf:
                addToBookshelf(false);
                break;
        }
    }

    /**
     * Opens the reader with the book and the full chapter list and expects a Book back in
     * onActivityResult. The cast requires mContentList to be an ArrayList at run time.
     */
    private void goToReadActivity() {
        Intent intent = new Intent(this, ReadNewActivity.class);
        intent.putExtra("book", mBook);
        intent.putParcelableArrayListExtra("contentList", (ArrayList<? extends Parcelable>) mContentList);
        intent.putExtra("chapterId", (Bundle) null);

        startActivityForResult(intent, REQUEST_CODE_FOR_READ);
    }

    /**
     * Serves both bottom actions. In order: already on the shelf and not caching only refreshes
     * the label; no network shows a toast; already on the shelf and caching goes straight to the
     * download; otherwise the book is added on the server first.
     */
    private void addToBookshelf(final boolean isDownload) {
        if(mBook.isOnBookShelf == 1 && !isDownload)
        {
            setAddToBookShelfDisplay();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this))
        {
            Toast.makeText(this, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }

        // 已在书架，直接缓存
        if(mBook.isOnBookShelf == 1 && isDownload) {
            downloadContentText();
            return;
        }

        Call<SimpleReturn> call = MyCardHelper.getHttpService().addToBookshelf(mBook.bookId, MyApp.user.accessToken);

        call.enqueue(new Callback<SimpleReturn>() {
            @Override
            public void onResponse(Call<SimpleReturn> call, Response<SimpleReturn> response) {
                // A missing body or a code other than "0" leaves the book off the shelf with no
                // message; failures are only logged.
                if(response == null || response.body() == null)
                {
                    Log.d("获取数据","onResponse, response == null or response.body() == null");
                    return;
                }
                SimpleReturn simpleReturn = response.body();
                Log.d("获取数据","onResponse, code = " + simpleReturn.code);
                if(simpleReturn.code.equals("0"))
                {
                    // The flag is set before the record is saved, so the stored record and the
                    // label both show the book on the shelf; caching starts only after this
                    // success.
                    mBook.isOnBookShelf = 1;
                    // 用户浏览记录
                    MyDatabaseHelper.updateUserViewRecord(BookDetailNativeActivity.this, mBook, MyApp.user, false);

                    // 更新布局
                    setAddToBookShelfDisplay();
                    if(isDownload) {
                        downloadContentText();
                    }
                }
            }
            @Override
            public void onFailure(Call<SimpleReturn> call, Throwable t) {
                Log.d("获取数据","onFailure");
            }
        });
    }

    /**
     * Same labels as initBottomBarViews, with colors read through ContextCompat.
     */
    private void setAddToBookShelfDisplay() {
        if(mBook.isOnBookShelf==1) {
            tvAddToBookshelf.setText("已加入书架");
            tvAddToBookshelf.setTextColor(ContextCompat.getColor(this, R.color.colorGrey333));
        } else {
            tvAddToBookshelf.setText("加入书架");
            tvAddToBookshelf.setTextColor(ContextCompat.getColor(this, R.color.colorGrey333));
        }
    }

    /**
     * Returns to the loading panel and repeats the whole request, including the precondition and
     * network checks.
     */
    @RequiresApi(api = 19)
    private void reLoadPage() {
        loadStatus = LOAD_STATUS_LOADING;
        updateAllViews();
        getDataFromServer();
    }

    /**
     * Sends the book and at most the first 100 chapters: 250 chapters send indices 0 to 99, and 40
     * send all 40. The slice is wrapped in a new ArrayList because the extra needs an ArrayList
     * and subList returns a view.
     */
    private void goToContentListActivity() {
        Intent intent = new Intent(this, ContentListActivity.class);
        intent.putExtra("book", mBook);

        // 最多传递前100章
        int endIndex = Math.min(mContentList.size(), 100);
        intent.putParcelableArrayListExtra("contentList", new ArrayList<Parcelable>(mContentList.subList(0, endIndex)));
        startActivity(intent);
    }

    /**
     * Toggles on the current max lines: exactly 100 folds to 5 and shows the hint, and any other
     * value, including the initial 5, expands to 100 and hides it.
     */
    private void foldUpIntroduction() {
        int maxLines = tvBookIntro.getMaxLines();
        if(maxLines == MAX_LINES_FOLD_DOWN) {
            tvBookIntro.setMaxLines(MAX_LINES_FOLD_UP);
            tvBookIntroIndicator.setVisibility(View.VISIBLE);
        } else {
            tvBookIntro.setMaxLines(MAX_LINES_FOLD_DOWN);
            tvBookIntroIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * A fully cached book only refreshes the button; otherwise wifi starts the download at once
     * and any other connection asks first through the dialog.
     */
    private void downloadContentText() {
        if(mBook.isDownloadALL == 1) {
            Log.d("点击缓存", "已经下载全部，返回");
            setDownloadDisplay();
        } else {
            boolean isWifi = NetworkUtil.isWifiAvailable(BookDetailNativeActivity.this);
            if (isWifi)
            {
                Log.d("点击缓存", "wifi，开始下载");
                startDownloadThread();
            }
            else
            {
                // 提示
                Log.d("点击缓存", "非wifi，弹出提示框");
                alertDialogDownload.show();
            }
        }
    }

    /**
     * Fetches missing chapters one at a time on an io thread and reports each fraction done to the
     * main thread. onNext and onComplete redraw the button, and onError saves progress and shows
     * the paused state.
     */
    private void startDownloadThread() {
        // A download already running is not started twice.
        if (download != null && !download.isDisposed()) return;
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                Log.d("Observable","subscribe");

                // 获取所有未下载的章节数据 ---> 数据库
                for(int i=mBook.downloadMaxChapter+1; i<=mBook.totalChapter; i++) {

                    // 目录中没有的章节，补一个只有章节号的条目
                    ContentItem contentItem;
                    // Chapter i is read from index i - 1; when the list is shorter, a placeholder
                    // holding only the chapter number is appended and requested by that number.
                    if(mContentList.size() >= i) {
                        contentItem = mContentList.get(i - 1);
                    } else {
                        contentItem = new ContentItem();
                        contentItem.chapterId = i;
                        mContentList.add(contentItem);
                    }

                    // 从服务器下载
                    Call<ContentItemReturn> call = MyCardHelper.getHttpService().getOneChapterContent(mBook.bookId, contentItem.chapterId);
                    // Blocking call, run on the io thread chosen by subscribeOn; an exception
                    // thrown here is passed by Observable.create to the observer's onError.
                    Response<ContentItemReturn> response = call.execute();
                    ContentItemReturn contentItemReturn = response.body();
                    // A reply counts only with code "0", a content item, and the same chapter id
                    // as requested; anything else ends the whole download with onError, keeping
                    // the chapters already saved.
                    if (contentItemReturn != null && contentItemReturn.code.equals("0")
                            && contentItemReturn.contentItem != null && contentItemReturn.contentItem.chapterId == contentItem.chapterId) {
                        Log.d("下载一章", "返回正确");

                        contentItem = contentItemReturn.contentItem;

                        // 存进数据库
                        MyDatabaseHelper.updateContentRecord(BookDetailNativeActivity.this, mBook, contentItem);
                        // The list names the chapter; the reader reads its text from book_content.
                        contentItem.contentText = null;
                        mContentList.set(i - 1, contentItem);

                        // downloadMaxChapter advances only after the chapter is stored, so a
                        // stopped download resumes at the next chapter.
                        mBook.downloadMaxChapter = contentItem.chapterId;

                        // emitter，返回下载的进度
                        float downloadProgress = (float) mBook.downloadMaxChapter / mBook.totalChapter;
                        if (mBook.downloadMaxChapter < mBook.totalChapter) {
                            mBook.isDownloadALL = 0;
                            emitter.onNext(downloadProgress);
                        } else {
                            mBook.isDownloadALL = 1;
                            emitter.onComplete();
                            return;
                        }
                    } else {
                        Log.d("下载一章", "返回错误");
                        emitter.onError(new Throwable("error"));
                        return;
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())// 在子线程执行，subscribe()方法所在的线程
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程回调Observer
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("Observer","onSubscribe");
                        // Kept so startDownloadThread refuses to start a second download while
                        // this one runs.
                        download = d;
                    }
                    @Override
                    public void onNext(Float downloadProgress) {
                        Log.d("Observer","onNext, progress = " + downloadProgress);

                        // 更新按钮
                        setDownloadDisplay();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.d("Observer","onError");

                        // 保存已下载的进度
                        MyDatabaseHelper.updateUserViewRecord(BookDetailNativeActivity.this, mBook, MyApp.user, false);

                        // 提醒，缓存异常
                        isDownloadError = true;
                        // isDownloadError is true only for this one call, so the paused label and
                        // toast appear once; later redraws return to normal progress text.
                        setDownloadDisplay();
                        isDownloadError = false;
                    }
                    @Override
                    public void onComplete() {
                        Log.d("Observer","onComplete");

                        // 全部缓存完成
                        MyDatabaseHelper.updateUserViewRecord(BookDetailNativeActivity.this, mBook, MyApp.user, false);

                        // 更新按钮
                        setDownloadDisplay();
                    }
                });
    }

    /**
     * Picks the cache label: not on the shelf shows "缓存", fully cached shows "缓存完成", zero progress
     * shows "下载", a stopped download shows a rounded percentage, and otherwise progress is rounded
     * down to 5 percent steps.
     */
    private void setDownloadDisplay() {
        if (mBook.isOnBookShelf != 1) {
            tvDownload.setText("缓存");
            tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
            return;
        }
        if (mBook.isDownloadALL == 1) {
            tvDownload.setText("缓存完成");
            tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorGrey999));
        } else {
            float progress = calDownloadProgress();
            if (progress == 0) {
                tvDownload.setText("下载");
                tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
            } else if (isDownloadError) {
                Toast.makeText(this, "因为网络等原因，下载已暂停", Toast.LENGTH_LONG).show();
                // Rounded to a whole percent: 3 of 8 chapters is 37.5, shown as 38.
                tvDownload.setText("继续下载(" + Math.round(progress * 100) + "%)");
                tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
            } else {
                // Rounded down to a multiple of 5: 3 of 8 chapters is 37.5, which is 7 whole steps
                // and shows 35. The text changes only when the step differs from the last one
                // shown.
                double wantProgress = Math.floor((100 * progress) / 5.0F);
                int intProgress = (int) Math.round(wantProgress * 5);
                if (mDownloadProgress != intProgress) {
                    mDownloadProgress = intProgress;
                    tvDownload.setText("下载中(" + intProgress + "%)");
                    tvDownload.setTextColor(ContextCompat.getColor(this, R.color.colorMain));
                }
            }
        }
    }

    /**
     * Fraction of chapters saved, from 0 to 1; a totalChapter of 0 or below gives 0 rather than
     * dividing by zero.
     */
    private float calDownloadProgress() {
        float downloadProgress = 0;
        if(mBook.totalChapter > 0) {
            downloadProgress = (float) mBook.downloadMaxChapter / mBook.totalChapter;
        }
        return downloadProgress;
    }

    /**
     * Builds the non-wifi confirmation dialog, which can be closed only by its two buttons.
     */
    public AlertDialog buildDownloadAlertDialog(Activity activity) {
        LinearLayout view_alert = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.alert_dialog_download, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view_alert);
        builder.setCancelable(false);       // false，点别的地方不能消失

        final AlertDialog alertDialog = builder.create();

        View btn_cancel = view_alert.findViewById(R.id.alert_download_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {alertDialog.dismiss();
            }
        });

        View btn_confirm = view_alert.findViewById(R.id.alert_download_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {alertDialog.dismiss();
                // After closing the dialog, confirming starts the same download as on wifi.
                startDownloadThread();
            }
        });

        return alertDialog;
    }




    // 生命周期
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从阅读页返回
        if (requestCode == REQUEST_CODE_FOR_READ) {
            // The reader returns the updated Book under RESULT_IS_ON_BOOKSHELF; a null intent, as
            // when no result was set, keeps the current book.
            Log.d("BookDetailActivity","after set result");
            if (data == null)
                return;

            // mBook is replaced wholesale, but only the bottom bar is redrawn; the other sections
            // keep what they showed.
            mBook = data.getParcelableExtra(RESULT_IS_ON_BOOKSHELF);
            Log.d("BookDetailActivity","after set result, mBook: " + mBook.toString());

            initBottomBarViews();
        }
    }
}
