/*
 * Builds, fills and persists a card-based book screen. createCardView inflates a card's layout
 * into a container and stores it in card.cardLayout; updateCardData must come after it, because it
 * finds its views inside that layout and fills them from card.bookList. Page tab lists and per-tab
 * card lists are cached as JSON in SQLite, one row per id, and read back with shared static
 * defaults when nothing usable is stored. init builds the Retrofit service and the shared Glide
 * options that the card fillers and the add-to-bookshelf call depend on. Taps on banners, grid
 * items, list rows and buttons each start an activity, passing the chosen book or card as intent
 * extras.
 */
package com.dornerel.app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.api.ServerSetting;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornerel.app.BookDetailNativeActivity;
import com.dornerel.app.CardListNativeActivity;
import com.dornerel.app.CategoryActivity;
import com.dornerel.app.MyApp;
import com.dornerel.app.R;
import com.dornerel.app.RankActivity;
import com.dornerel.app.ReadNewActivity;
import com.dornerel.app.adapters.GridViewAdapterForCardItem3;
import com.dornerel.app.adapters.ListViewAdapterForCardItem1;
import com.dornerel.app.adapters.ListViewAdapterForCardItem2;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.Card;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.model.User;
import com.dornerel.app.util.HttpReturn.SimpleReturn;
import com.dornerel.app.util.remote.HttpService;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyCardHelper {
    /**
     * Log tag for messages from this helper that are not under an ad-hoc tag.
     */
    private static final String Tag = "MyCardHelper";

    /**
     * Fallback tab list returned by getPageInfoFromLocal when no readable row exists for the page.
     */
    private static List<TabInfo> defaultTabs;
    /**
     * Fallback card list returned by getTabInfoFromLocal; it is empty, so callers get an empty
     * list rather than null.
     */
    private static List<Card> defaultCards;

    /**
     * Retrofit service built by initHttpService; addToBookShelf reads this field directly, so init
     * or getHttpService must run before any bookshelf tap.
     */
    private static HttpService service;

    public static MyApp mApplication;

    /**
     * Shared Glide request options, null until init runs; every cover and banner load in this
     * class applies them.
     */
    public static RequestOptions options;

    static {
        // Three fixed tabs with hard-coded ids and labels, used until a page's tabs have been
        // saved locally.
        defaultTabs = new ArrayList<>();
        defaultTabs.add(new TabInfo(10001, "推荐"));
        defaultTabs.add(new TabInfo(10002, "男生"));
        defaultTabs.add(new TabInfo(10003, "女生"));
        defaultCards = new ArrayList<>();
    }

    /**
     * Call once at startup: it stores the application, then builds the HTTP service and the Glide
     * options used by the card fillers.
     */
    public static void init(MyApp application) {
        mApplication = application;

        initHttpService();
        initGlide();
    }

    private static void initGlide() {
        // The same cover drawable is used as placeholder, fallback and error image, so a card
        // never shows an empty cover slot. DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.bookshelf_manage_cover)
                .fallback(R.drawable.bookshelf_manage_cover)
                .error(R.drawable.bookshelf_manage_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
    }

    private static void initHttpService() {
        // 解析json里的日期数据使用
        GsonBuilder builder = new GsonBuilder();
        // Reads each Date field as a JSON number of milliseconds since the epoch and passes it to
        // the Date(long) constructor; a non-numeric value would make getAsLong throw during
        // parsing.
        builder.registerTypeAdapter(java.util.Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();

        // The HTTP client comes from ServerSetting and the Gson instance with the Date adapter is
        // plugged in as the converter, so every response body of HttpService is parsed by it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.reader-api.example/")
                .client(ServerSetting.clientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(HttpService.class);
    }

    /**
     * Builds the service lazily if init has not run yet; later calls return the same instance.
     */
    public static HttpService getHttpService() {
        if (service == null) {
            initHttpService();
        }
        return service;
    }

    /**
     * Replaces the cached tab list of one page. It returns before opening the database when the
     * context is null or the list is empty, so an empty list never clears an earlier row.
     */
    public static void savePageInfoToLocal(Context context, int pageID, String pageName, @NotNull List<TabInfo> tabInfoList) {
        if (context == null || tabInfoList.size() == 0)
            return;

        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();

        String strTabs;
        try {
            Gson gson = new Gson();
            strTabs = gson.toJson(tabInfoList);

            Log.d("保存page info数据", strTabs);

            // Deleting before inserting keeps at most one row per page_id; saving page 3 twice
            // leaves only the second tab list.
            db.delete("page_info", "page_id = ?", new String[]{String.valueOf(pageID)});

            ContentValues values = new ContentValues();

            values.put("page_id", pageID);
            values.put("page_name", pageName);
            values.put("tabs", strTabs);
            // Stores the save time in epoch milliseconds.
            values.put("update_time", new Date().getTime());

            db.insert("page_info", null, values);
        } catch (Exception e) {
            // Any failure, in serialising or in SQL, is only printed; the caller is not told, and
            // the finally block still closes the database.
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Same delete-then-insert scheme as savePageInfoToLocal, keyed by tab_id, storing the tab's
     * card list as JSON. A null context or an empty list skips the save.
     */
    public static void saveTabInfoToLocal(Context context, int tabID, @NotNull List<Card> cardList) {
        if (context == null || cardList.size() == 0)
            return;

        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();

        String strCards;
        try {
            Gson gson = new Gson();
            strCards = gson.toJson(cardList);

            Log.d("保存page info数据", strCards);

            db.delete("tab_info", "tab_id = ?", new String[]{String.valueOf(tabID)});

            ContentValues values = new ContentValues();

            values.put("tab_id", tabID);
            values.put("cards", strCards);
            values.put("update_time", new Date().getTime());

            db.insert("tab_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the tabs stored for a page, or the shared defaultTabs list itself when no row exists
     * or reading fails. Callers that change the returned default list change it for every later
     * call.
     */
    public static List<TabInfo> getPageInfoFromLocal(Context context, int pageID) {
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from page_info where page_id = ?", new String[] { String.valueOf(pageID) });
            // Only the first matching row is read; the save methods keep at most one per id.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String strTabs = cursor.getString(cursor.getColumnIndexOrThrow("tabs"));

                Gson gson = new Gson();
                List<TabInfo> tabs = gson.fromJson(strTabs, new TypeToken<List<TabInfo>>() {}.getType());

                Log.d("数据库获取page info", "pageID = " + pageID + ", 返回数据库中的tabs, tab.size = " + tabs.size());
                return tabs;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // The tabs list is already built before these closes run, so returning from inside the
            // try block is unaffected by them.
            if (cursor != null) cursor.close();
            db.close();
        }

        Log.d("数据库获取page info", "pageID = " + pageID + ", 返回defaultTabs");
        return defaultTabs;
    }

    /**
     * Returns the stored cards for a tab, or the shared, empty defaultCards when there is no row,
     * the JSON is empty or unparsable, or it decodes to no cards.
     */
    public static List<Card> getTabInfoFromLocal(Context context, int tabID) {
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from tab_info where tab_id = ?", new String[] { String.valueOf(tabID) });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String strCards = cursor.getString(cursor.getColumnIndexOrThrow("cards"));
                Log.d("获取数据库tab info", "tabID = " + tabID + ", 返回数据库中的cards: " + strCards);

                // An empty string is skipped before Gson, and an empty decoded list also falls
                // through to the default, so callers can test only for size.
                if (strCards != null && strCards.length() > 0) {
                    Gson gson = new Gson();
                    List<Card> cards = gson.fromJson(strCards, new TypeToken<List<Card>>() {}.getType());

                    if (cards != null && cards.size() > 0) {
                        Log.d("获取数据库tab info", "tabID = " + tabID + ", 返回数据库中的cards, cards.size = " + cards.size());
                        return cards;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.d("获取数据库tab info", "参数异常");
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            Log.d("获取数据库tab info", "Gson异常");
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }

        Log.d("获取数据库tab info", "tabID = " + tabID + ", 返回defaultCards");
        return defaultCards;
    }

    /**
     * Fills an already created card view from its data. Cards that fail card.justify() are left
     * untouched; card.cardLayout must have been set by createCardView for the same card type,
     * because each filler looks up views by id inside it.
     */
    public static void updateCardData(@NotNull Card card, @NotNull Context context) {
        if (!card.justify())
            return;

        // Unknown card types fall into the default branch and are ignored.
        switch (card.cardType) {
            case Card.CARD_TYPE_BANNER: // 书籍轮播
                updateCardDataType0(card, context);
                break;
            case Card.CARD_TYPE_ONE_PLUS_FOUR: // 书籍推荐
                updateCardDataType1(card, context);
                break;
            case Card.CARD_TYPE_ONE_MULTI_N:
                updateCardDataType2(card, context);
                break;
            case Card.CARD_TYPE_THREE_MULTI_N:
                updateCardDataType3(card, context);
                break;
            case Card.CARD_TYPE_BANNER_AND_BTN:
                updateCardDataType10(card, context);
                break;
            default:
                break;
        }
    }

    /**
     * 更新卡片数据: 轮播
     * @param context
     */
    private static void updateCardDataType0(@NotNull Card card, @NotNull Context context) {
        // Builds one banner model per book in list order, so banner position N corresponds to
        // card.bookList index N, which the click listener below relies on.
        XBanner banner = card.cardLayout.findViewById(R.id.banner_card_type0);

        List<XBannerModel> imgUrls = new ArrayList<>();
        if (card.bookList == null) {
            Log.d(Tag, "card.bookList == null");
        }
        for (int i = 0; i < card.bookList.size(); ++i) {
            Log.d(Tag, card.bookList.get(i).toString());
        }
        for (int i = 0; i < card.bookList.size(); i++) {
            // A book with a null or empty bannerUrl gets a fixed default URL written back into the
            // Book itself, so the change stays on the card data after this call.
            if (card.bookList.get(i).bannerUrl == null || card.bookList.get(i).bannerUrl.length() == 0) {
                card.bookList.get(i).bannerUrl = "http://content.reader-api.example/";
            }
            Log.d("更新卡片数据type0", card.bookList.get(i).bannerUrl);
            XBannerModel xBannerModel = new XBannerModel();
            xBannerModel.setXBannerUrl(card.bookList.get(i).bannerUrl);
            imgUrls.add(xBannerModel);
        }
        banner.setBannerData(imgUrls);
        // XBanner calls this for each page; the model is the XBannerModel built above and the view
        // is cast to ImageView, so the banner item layout must be an ImageView.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                XBannerModel xBannerModel = (XBannerModel) model;
                String url = xBannerModel.getXBannerUrl();
                Log.d("加载banner", url);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into((ImageView) view);
            }
        });

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                goToBookDetailActivity(context, card.bookList.get(position));
            }
        });
    }

    /**
     * 更新卡片数据: 书籍推荐
     * @param card
     * @param context
     */
    private static void updateCardDataType1(@NotNull Card card, @NotNull Context context) {
        // Shows the card's first book in the top block and books 1 to 4 in a four-column grid, so
        // bookList needs at least five entries: subList(1, 5) throws IndexOutOfBoundsException
        // otherwise.
        TextView tvTitle = card.cardLayout.findViewById(R.id.text_card_type1_title);
        TextView tvSubtitle = card.cardLayout.findViewById(R.id.text_card_type1_subtitle);

        tvTitle.setText(card.cardTitle);
        tvSubtitle.setText(card.cardSubtitle);

        LinearLayout llCardItem1 = card.cardLayout.findViewById(R.id.ll_card_type1_top_book);
        TextView tvItem1BookName = llCardItem1.findViewById(R.id.text_card_item1_book_name);
        TextView tvItem1BookAuthor = llCardItem1.findViewById(R.id.text_card_item1_book_author);
        TextView tvItem1BookIntro = llCardItem1.findViewById(R.id.text_card_item1_book_introduction);
        ImageView imgItem1BookCover = llCardItem1.findViewById(R.id.img_card_item1_cover);
        TextView tvItem1BookStatus = llCardItem1.findViewById(R.id.text_card_item1_book_status);
        TextView tvItem1BookSize = llCardItem1.findViewById(R.id.text_card_item1_book_size);

        Glide.with(context)
                .load(card.bookList.get(0).coverImage)
                .apply(options)
                .into(imgItem1BookCover);
        tvItem1BookName.setText(card.bookList.get(0).bookName);
        tvItem1BookAuthor.setText(card.bookList.get(0).bookAuthor);
        tvItem1BookIntro.setText(card.bookList.get(0).introduction);
        tvItem1BookStatus.setText(card.bookList.get(0).bookStatus);
        // bookSize is printed with a fixed unit suffix appended.
        tvItem1BookSize.setText(card.bookList.get(0).bookSize + "万字");
        llCardItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBookDetailActivity(context, card.bookList.get(0));
            }
        });

        RecyclerView recyclerView = card.cardLayout.findViewById(R.id.recycler_view_card_type1);
        // The layout manager and adapter are created only the first time this RecyclerView is
        // filled; later calls reuse them and only swap the data.
        if (recyclerView.getLayoutManager() == null) {
            Log.d("初始RecyclerView", "布局管理器");

            // 初始化：布局管理器
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        if (recyclerView.getAdapter() == null) {
            Log.d("初始RecyclerView", "适配器");
            // subList(1, 5) is a view of card.bookList holding indexes 1, 2, 3 and 4, and it
            // follows later changes to that list.
            GridViewAdapterForCardItem3 adapter = new GridViewAdapterForCardItem3(card.bookList.subList(1, 5), context);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new GridViewAdapterForCardItem3.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Grid positions are offset by one from bookList, because the top book is not
                    // in the grid: tapping grid position 0 opens bookList.get(1), and position 3
                    // opens bookList.get(4).
                    goToBookDetailActivity(context, card.bookList.get(position + 1));
                }
            });
        } else {
            GridViewAdapterForCardItem3 adapter = (GridViewAdapterForCardItem3)recyclerView.getAdapter();
            adapter.updateData(card.bookList.subList(1, 5));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新卡片数据：书籍列表
     * @param card
     * @param context
     */
    private static void updateCardDataType2(@NotNull Card card, @NotNull Context context) {
        // Fills a titled list card: the header gets the title and subtitle, the more button opens
        // the full card list, and each row can open a book or add it to the bookshelf.
        TextView tvTitle = card.cardLayout.findViewById(R.id.text_card_type2_title);
        TextView tvSubtitle = card.cardLayout.findViewById(R.id.text_card_type2_subtitle);
        LinearLayout llMore = card.cardLayout.findViewById(R.id.ll_card_type2_more);

        tvTitle.setText(card.cardTitle);
        tvSubtitle.setText(card.cardSubtitle);

        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving activity gets the card id and title as extras under the keys
                // cardID and cardTitle.
                Intent intent = new Intent(context, CardListNativeActivity.class);
                intent.putExtra("cardID", card.cardId);
                intent.putExtra("cardTitle", card.cardTitle);
                context.startActivity(intent);
            }
        });

        RecyclerView recyclerView = card.cardLayout.findViewById(R.id.recycler_view_card_type2);

        if (recyclerView.getLayoutManager() == null) {
            // 初始化：布局管理器
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        }

        // The adapter is created on the first fill only; on refresh the existing one gets the
        // whole bookList and is told to redraw, keeping the listeners registered here.
        if (recyclerView.getAdapter() == null) {
            ListViewAdapterForCardItem2 adapter = new ListViewAdapterForCardItem2(card.bookList, context);
            recyclerView.setAdapter(adapter);
            // Turning off nested scrolling lets this list move with the outer scrolling container
            // instead of scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);

            adapter.setOnItemClickListener(new ListViewAdapterForCardItem2.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    goToBookDetailActivity(context, card.bookList.get(position));
                }

                @Override
                public boolean onAddToBookshelf(int position, TextView tvAddToBookshelf) {
                    Book book = card.bookList.get(position);
                    addToBookShelf(tvAddToBookshelf, book, MyApp.user, context);
                    return true;
                }
            });
        } else {
            ListViewAdapterForCardItem2 adapter = (ListViewAdapterForCardItem2) recyclerView.getAdapter();
            adapter.updateData(card.bookList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 更新卡片数据：书籍列表
     * @param card
     * @param context
     */
    private static void updateCardDataType3(@NotNull Card card, @NotNull Context context) {
        // Unlike types 1 and 2, this filler creates a new layout manager and adapter on every
        // call, so a refresh replaces both and re-registers the click listener.
        RecyclerView recyclerView = card.cardLayout.findViewById(R.id.recycler_view_card_type_simple_recycler_view);

        // 初始化：布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化：适配器
        ListViewAdapterForCardItem1 adapter = new ListViewAdapterForCardItem1(card.bookList, context);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setOnItemClickListener(new ListViewAdapterForCardItem1.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                goToBookDetailActivity(context, card.bookList.get(position));
            }
        });
    }

    /**
     * 更新卡片数据: 轮播, 下方一排选择（按钮）
     * @param context
     */
    private static void updateCardDataType10(@NotNull Card card, @NotNull Context context) {
        // The banner is filled by the type-0 filler, so the type-10 layout must contain a banner
        // with the id banner_card_type0.
        updateCardDataType0(card, context);

        // The four buttons are wired by index; goToBtnActivity decides where each one leads.
        LinearLayout llBtn1 = card.cardLayout.findViewById(R.id.ll_card_type10_bt1);
        LinearLayout llBtn2 = card.cardLayout.findViewById(R.id.ll_card_type10_bt2);
        LinearLayout llBtn3 = card.cardLayout.findViewById(R.id.ll_card_type10_bt3);
        LinearLayout llBtn4 = card.cardLayout.findViewById(R.id.ll_card_type10_bt4);

        llBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBtnActivity(1, context);
            }
        });
        llBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBtnActivity(2, context);
            }
        });
        llBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBtnActivity(3, context);
            }
        });
        llBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBtnActivity(4, context);
            }
        });

    }
    /**
     * Button 2 opens the ranking screen; buttons 1, 3 and 4 all open the category screen, and any
     * other index does nothing.
     */
    private static void goToBtnActivity(int btnIndex, Context context) {
        switch (btnIndex) {
            case 1:
                goToCategoryActivity(context);
                break;
            case 2:
                goToRankActivity(context);
                break;
            case 3:
                goToCategoryActivity(context);
                break;
            case 4:
                goToCategoryActivity(context);
                break;
        }
    }
    private static void goToRankActivity(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }
    private static void goToCategoryActivity(Context context) {
        Intent intent = new Intent(context, CategoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the whole Book as the extra under the key book, so Book must be a type that
     * Intent.putExtra accepts.
     */
    public static void goToBookDetailActivity(@NotNull Context context, @NotNull Book book) {
        Intent intent = new Intent(context, BookDetailNativeActivity.class);
        intent.putExtra("book", book);
        context.startActivity(intent);
    }

    /**
     * The cast requires contentList to be an ArrayList whose items are Parcelable, otherwise a
     * ClassCastException is thrown here. The activity is started with startActivity, so no result
     * comes back.
     */
    public static void goToReadActivityForNoResult(Context context, Book book, List<ContentItem> contentList) {
        Intent intent = new Intent(context, ReadNewActivity.class);
        intent.putExtra("book", book);
        intent.putParcelableArrayListExtra("contentList", (ArrayList<? extends Parcelable>) contentList);
        context.startActivity(intent);
    }

    /**
     * A book already flagged as on the shelf only gets its label refreshed and no request is sent;
     * with no network a toast is shown and nothing else changes.
     */
    private static void addToBookShelf(@NotNull TextView tvAddToBookshelf, Book book, User user, @NotNull Context context) {
        if (book.isOnBookShelf == 1) {
            updateAddToBookShelfView(book, tvAddToBookshelf);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // 后台加入书架
        Call<SimpleReturn> simpleReturnCall = service.addToBookshelf(book.bookId, user.accessToken);
        simpleReturnCall.enqueue(new Callback<SimpleReturn>() {
            @Override
            public void onResponse(Call<SimpleReturn> call, Response<SimpleReturn> response) {
                // A missing response or body is only logged, leaving the flag and label unchanged.
                if (response == null || response.body() == null) {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    return;
                }
                SimpleReturn body = response.body();
                Log.d("获取数据", "onResponse, code = " + body.code);
                // Only code 0 counts as success: the in-memory flag is set first, then the local
                // view record is updated and the label switches to the on-shelf text.
                if (body.code.equals("0")) {
                    book.isOnBookShelf = 1;
                    // 更新本地数据库
                    MyDatabaseHelper.updateUserViewRecord(context, book, user, false);
                    updateAddToBookShelfView(book, tvAddToBookshelf);
                }
            }

            @Override
            public void onFailure(Call<SimpleReturn> call, Throwable t) {
                // Network failures are only logged, and the label keeps its add-to-shelf text.
                Log.d("获取数据", "onFailure");
            }
        });
    }

    /**
     * The label follows only book.isOnBookShelf: 1 shows the on-shelf text, and any other value
     * shows the add text.
     */
    private static void updateAddToBookShelfView(Book book, TextView tvAddToBookshelf) {
        if (book.isOnBookShelf == 1) {
            tvAddToBookshelf.setText("已加入书架");
        } else {
            tvAddToBookshelf.setText("加入书架");
        }
    }

    /**
     * Inflates the layout for the card's type, stores it in card.cardLayout and appends it to the
     * container; types without a case get no view, and updateCardData later ignores them as well.
     */
    public static void createCardView(@NotNull Card card, @NotNull Activity activity, @NotNull LinearLayout llContainer) {
        switch (card.cardType) {
            case Card.CARD_TYPE_BANNER: // 轮播
                createCardViewType0(card, activity, llContainer);
                break;
            case Card.CARD_TYPE_ONE_PLUS_FOUR: // 带简介的书籍
                createCardViewType1(card, activity, llContainer);
                break;
            case Card.CARD_TYPE_ONE_MULTI_N: // 书籍列表
                createCardViewType2(card, activity, llContainer);
                break;
            case Card.CARD_TYPE_THREE_MULTI_N: // 书籍列表
                createCardViewType3(card, activity, llContainer);
                break;
            case Card.CARD_TYPE_BANNER_AND_BTN: // 书籍轮播: 下方一排按钮
                createCardViewType10(card, activity, llContainer);
                break;
            default:
                break;
        }
    }

    private static void createCardViewType0(Card card, Activity activity, LinearLayout llContainer) {
        // Inflated with a null parent, so the layout params are supplied at addView; the cast
        // needs a LinearLayout as the root of card_type0.
        card.cardLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.card_type0, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds a bottom margin of DensityUtil.dip2px(activity, 10) so the next card starts below a
        // gap; the other card types use the same margin except type 3.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(Objects.requireNonNull(activity), 10));
        llContainer.addView(card.cardLayout, layoutParams);
    }

    private static void createCardViewType1(Card card, Activity activity, LinearLayout llContainer) {
        card.cardLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.card_type1, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(Objects.requireNonNull(activity), 10));
        llContainer.addView(card.cardLayout, layoutParams);
    }

    private static void createCardViewType2(Card card, Activity activity, LinearLayout llContainer) {
        card.cardLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.card_type2, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(Objects.requireNonNull(activity), 10));
        llContainer.addView(card.cardLayout, layoutParams);
    }

    private static void createCardViewType3(Card card, Activity activity, LinearLayout llContainer) {
        card.cardLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.card_type_simple_recycler_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The simple list card has no margins, so the next card starts directly below it.
        layoutParams.setMargins(0, 0, 0, 0);
        llContainer.addView(card.cardLayout, layoutParams);
    }

    private static void createCardViewType10(Card card, Activity activity, LinearLayout llContainer) {
        card.cardLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.card_type10_banner_button, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(Objects.requireNonNull(activity), 10));
        llContainer.addView(card.cardLayout, layoutParams);
    }
}
