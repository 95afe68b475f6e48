/*
 * Creates the local SQLite database book.db and fills it with starting data. It holds tables for
 * book details, chapter content, the user record, page layout and tab layout. Constructing the
 * helper opens nothing. The framework calls onCreate once, on the first getWritableDatabase or
 * getReadableDatabase call that finds no database file. onCreate builds the five tables, then
 * inserts two page rows and three tab rows for the first page. Seeded pages and tabs are linked
 * only by matching values: page 1's tabs JSON lists tab IDs 10001 to 10003, and each tab row
 * carries one of those IDs, page_id 1 and a sort position.
 */
package com.dornerel.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

/**
 * The CREATE TABLE strings have no IF NOT EXISTS, so they rely on onCreate running only against a
 * brand-new database. SQLite does not enforce VARCHAR lengths. Those declarations only give the
 * columns TEXT affinity, which is why tabs and cards, declared as 50 characters, can hold the much
 * longer JSON seeded below. DATETIME and BOOLEAN columns get NUMERIC affinity, so the millisecond
 * timestamps written here are stored as integers.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DATABASE_NAME = "book.db";
    // 数据库版本
    private static final int version = 1;

    // 创建 book_detail 表
    private static final String sqlCreateTableBookDetail =
            "CREATE TABLE book_detail (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "book_id VARCHAR(30), " +
                    "book_name VARCHAR(100), " +
                    "author VARCHAR(50), " +
                    "cover_image VARCHAR(200), " +
                    "total_chapter INTEGER, " +
                    "is_on_bookshelf INTEGER, " +
                    "is_download_all INTEGER, " +
                    "download_max_chapter VARCHAR(10), " +
                    "reading_chapter VARCHAR(10), " +
                    "reading_progress REAL, " +
                    "reading_chapter_title VARCHAR(100), " +
                    "introduction VARCHAR(1000), " +
                    "category VARCHAR(100), " +
                    "banner_url VARCHAR(100), " +
                    "book_size INTEGER,"+
                    "book_status VARCHAR(100), " +
                    "is_update INTEGER, " +
                    "is_shown_in_history INTEGER, " +
                    "user_id VARCHAR(100), " +
                    "update_time DATETIME" +
                    ")";

    // 创建 book_content 表
    private static final String sqlCreateTableBookContent =
            "CREATE TABLE book_content (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "chapter_id VARCHAR(30), " +
                    "chapter_name VARCHAR(500)," +
                    "book_id VARCHAR(30), " +
                    "content_url VARCHAR(500)," +
                    "content TEXT, " +
                    "update_time DATETIME" +
                    ")";

    // 创建 user 表
    private static final String sqlCreateTableUser =
            "CREATE TABLE user (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "user_id VARCHAR(30), " +
                    "phone VARCHAR(100), " +
                    "wechat VARCHAR(50), " +
                    "access_token VARCHAR(255), " +
                    "validity_time DATETIME, " +
                    "last_login_time DATETIME, " +
                    "user_name VARCHAR(50), " +
                    "user_image VARCHAR(200), " +
                    "is_membership BOOLEAN, " +
                    "membership_end_time DATETIME, " +
                    "read_flavor VARCHAR(200), " +
                    "is_signed_today BOOLEAN, " +
                    "reward_coin INTEGER, " +
                    "reward_coupon INTEGER, " +
                    "today_read_duration INTEGER, " +
                    "last_read_time DATETIME, " +
                    "continuous_signed_days INTEGER, " +
                    "ad_free_chapter_number INTEGER, " +
                    "ad_frequency INTEGER, " +
                    "update_time DATETIME" +
                    ")";

    // 创建 page_info 表
    private static final String sqlCreateTablePageInfo =
            "CREATE TABLE page_info (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "page_id VARCHAR(30), " +
                    "page_name VARCHAR(100), " +
                    "tabs VARCHAR(50), " +
                    "update_time DATETIME" +
                    ")";

    // 创建 tab_info 表
    private static final String sqlCreateTableTabInfo =
            "CREATE TABLE tab_info (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "tab_id VARCHAR(30), " +
                    "tab_name VARCHAR(100), " +
                    "cards VARCHAR(50), " +
                    "page_id VARCHAR(30), " +
                    "sort INTEGER, " +
                    "update_time DATETIME" +
                    ")";

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public MySQLiteOpenHelper(Context context) {
        // A null CursorFactory selects the default cursor. The file named by DATABASE_NAME is not
        // opened here, so constructing a helper runs no SQL and cannot fail on the schema. Version
        // 1 is the number stamped into the database once onCreate finishes.
        super(context, DATABASE_NAME, null, version);
        Log.d("MySQLiteOpenHelper","新建Helper对象，构造函数");
    }

    /**
     * Overridden only to log each request before delegating. On a device without book.db, the
     * first call here is what triggers onCreate, so this log line comes before the creation logs.
     * Opening through getReadableDatabase skips this log, because that method is not overridden.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        Log.d("MySQLiteOpenHelper","getWritableDatabase");
        // The parent caches the open database, so repeated calls return the same connection and do
        // not run onCreate again.
        return super.getWritableDatabase();
    }

    /**
     * 创建数据库
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework runs this method inside a transaction and records version 1 only if it
        // returns normally. A thrown exception therefore leaves neither tables nor seed rows
        // behind.
        Log.d("MySQLiteOpenHelper","创建数据库: 开始");

        // Only execSQL reports failure by throwing SQLException. SQLiteDatabase.insert catches its
        // own errors, logs them and returns -1. A seed row that fails to insert therefore does not
        // abort creation, and the insert results below are not checked.
        try {
            // No table declares a foreign key, so the creation order is free. book_detail and
            // book_content both have a book_id column, but no constraint joins them.
            db.execSQL(sqlCreateTableBookDetail);
            db.execSQL(sqlCreateTableBookContent);
            // The user table declares no UNIQUE constraint on user_id, so the schema allows
            // several rows with the same user_id.
            db.execSQL(sqlCreateTableUser);
            // page_info and tab_info must exist before the seed inserts below, which write into
            // both.
            db.execSQL(sqlCreateTablePageInfo);
            db.execSQL(sqlCreateTableTabInfo);

            // Add default pages info
            ContentValues contentValues = new ContentValues();
            // An int put into the page_id VARCHAR column is converted by TEXT affinity and stored
            // as the text '1'. A query comparing page_id with the string '1' therefore matches
            // this row.
            contentValues.put("page_id",1);
            contentValues.put("page_name","精选");
            // A JSON array of three objects, each with a tabID and a tabTitle. The tabIDs are the
            // values written to tab_info.tab_id below, and their order matches the sort values 0,
            // 1 and 2 given to those rows.
            contentValues.put("tabs","[{\"tabID\": \"10001\", \"tabTitle\": \"推荐\"}, {\"tabID\": \"10002\", \"tabTitle\": \"男生\"}, {\"tabID\": \"10003\", \"tabTitle\": \"女生\"}]");
            // Date.getTime returns milliseconds since the epoch, stored as an integer in the
            // DATETIME column. Each row reads the clock separately, so the seeded rows can differ
            // by a few milliseconds.
            contentValues.put("update_time",new Date().getTime());
            // The null second argument is the nullColumnHack. It only matters when the values are
            // empty, which they never are here.
            db.insert("page_info", null,contentValues);
            // Page 2 overwrites all four keys anyway. Clearing still makes the row start from an
            // empty set, as the tab rows below require.
            contentValues.clear();
            contentValues.put("page_id",2);
            contentValues.put("page_name","分类");
            // Unlike page 1, this row stores its tabs as a comma-separated string of two names
            // rather than a JSON array, so the format of the tabs column differs between the two
            // seeded pages.
            contentValues.put("tabs","男频,女频");
            contentValues.put("update_time",new Date().getTime());
            // This is the second and last page row. Only page 1 gets tab rows below, so page 2's
            // names have no matching tab_info entries.
            db.insert("page_info", null,contentValues);
            // Add default tabs info
            contentValues.clear();
            // The clear just above matters here. page_name and tabs are not tab_info columns, and
            // leaving them in the values would make this insert fail and return -1 without
            // throwing. TEXT affinity stores 10001 as the text '10001', the same string used as
            // tabID in page 1's JSON.
            contentValues.put("tab_id",10001);
            contentValues.put("tab_name","推荐");
            // The cards JSON is an array of three cards. Each card has cardId, cardType,
            // cardTitle, cardSubtitle and bookList. In the cardType 0 card, each book gives only
            // bannerUrl and bookId, and every other field is null. In the cardType 1 and 2 cards,
            // bannerUrl is null and name, author, cover, introduction, size and status are filled.
            // Slashes inside the URLs are escaped as \/, which standard JSON parsers read back as
            // plain slashes.
            contentValues.put("cards","[{\"cardId\":14,\"cardType\":0,\"cardTitle\":\"轮播1\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db2.jpg\",\"bookId\":\"VNm46YM6zyEl\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db3.jpg\",\"bookId\":\"0JwWZ9JGKV1Q\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db1.jpg\",\"bookId\":\"Vxm16wg65eNo\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db4.jpg\",\"bookId\":\"QXalZO1jdDAL\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null}]},{\"cardId\":1,\"cardType\":1,\"cardTitle\":\"今日必看\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":null,\"bookId\":\"VNm46YM6zyEl\",\"bookName\":\"牧神记\",\"bookAuthor\":\"宅猪\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/1.jpg\",\"introduction\":\"大墟的祖训说，天黑，别出门。大墟残老村的老弱病残们从江边捡到了一个婴儿，取名秦牧，含辛茹苦将他养大。\",\"category\":null,\"bookSize\":589,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"BnlVjqejReWo\",\"bookName\":\"妖神记\",\"bookAuthor\":\"发飙的蜗牛\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/12.jpg\",\"introduction\":\"妖神一出，谁与争锋。 最强妖灵师聂离因为一本神秘的时空妖灵之书重生年少时代，修炼最强功法、最强\",\"category\":null,\"bookSize\":176,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"0JwWZ9JGKV1Q\",\"bookName\":\"全职法师\",\"bookAuthor\":\"乱\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/2.jpg\",\"introduction\":\"一觉醒来，世界大变。\\r\\n熟悉的高中传授的是魔法，告诉大家要成为一名出色的魔法师。\\r\\n居住的都市之外游\",\"category\":null,\"bookSize\":1125,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"Vxm16wg65eNo\",\"bookName\":\"上古强身术\",\"bookAuthor\":\"我是多余人\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/3.jpg\",\"introduction\":\"新书【龙血战尊】已经发布请大家多多支持！\\n 一个带着上古强身术和养生之道一系列辅助性的功法的人\",\"category\":null,\"bookSize\":911,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"QXalZO1jdDAL\",\"bookName\":\"飞剑问道\",\"bookAuthor\":\"我吃西红柿\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/4.jpg\",\"introduction\":\"在这个世界，有狐仙、河神、水怪、大妖，也有求长生的修行者。\\n 修行者们，\\n 开法眼，可看\",\"category\":null,\"bookSize\":274,\"bookStatus\":\"连载中\"}]},{\"cardId\":2,\"cardType\":2,\"cardTitle\":\"本周热门\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":null,\"bookId\":\"D9pPG3RZ4nqX\",\"bookName\":\"大主宰\",\"bookAuthor\":\"天蚕土豆\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/13.jpg\",\"introduction\":\"大千世界，位面交汇，万族林立，群雄荟萃，一位位来自下位面的天之至尊，在这无尽世界，演绎着令人向往的传\",\"category\":null,\"bookSize\":581,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"0JwWZ9BJGKV1\",\"bookName\":\"道魂\",\"bookAuthor\":\"西狂峰\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/46.jpg\",\"introduction\":\"瘦如豺狗、满脸污垢的少年蹲坐在奉天城中最大的酒楼下，向冻得通红的两掌间呵口气，搓搓手，敲几下乞讨用的\",\"category\":null,\"bookSize\":48,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"0pLDjKl63xMw\",\"bookName\":\"元尊\",\"bookAuthor\":\"天蚕土豆\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/14.jpg\",\"introduction\":\"吾有一口玄黄气，可吞天地日月星。天蚕土豆最新鼎力大作，2017年度必看玄幻小说。\",\"category\":null,\"bookSize\":300,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"KxyO6W0ZMLDk\",\"bookName\":\"择天记\",\"bookAuthor\":\"猫腻\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/15.jpg\",\"introduction\":\"太始元年，有神石自太空飞来，分散落在人间，其中落在东土大陆的神石，上面镌刻着奇怪的图腾，人因观其图腾\",\"category\":null,\"bookSize\":461,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"mwngj1Ajrl9v\",\"bookName\":\"武道圣尊\",\"bookAuthor\":\"天界小兵\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/16.jpg\",\"introduction\":\"人曰：“弑兄杀父者，天理不容！”\\n 恶贯满盈之躯，拜佛，佛落泪！敬神，神像碎！问天，天降罪！\\n\",\"category\":null,\"bookSize\":398,\"bookStatus\":\"连载中\"}]}]");
            // page_id 1 attaches this tab to the first seeded page row. It is stored as text, like
            // the page row's own page_id.
            contentValues.put("page_id",1);
            // sort gives the tab's position within its page. Here 0 puts this tab first, matching
            // its position in page 1's tabs JSON.
            contentValues.put("sort", 0);
            contentValues.put("update_time",new Date().getTime());
            // The same ContentValues object is reused for each tab row, so it has to be cleared
            // before the next tab is built.
            db.insert("tab_info", null,contentValues);
            // Cleared so this tab's long cards string and sort value cannot carry into the next
            // row if a key were left unset.
            contentValues.clear();
            // The second tab of page 1. It is stored as the text '10002', matching the second
            // tabID in the page JSON.
            contentValues.put("tab_id",10002);
            contentValues.put("tab_name","男生");
            // Same three-card layout as the first tab, with cardType 0, 1 and 2 in that order.
            // Several bookIds also appear in the first tab's cards, so the same book can be listed
            // under more than one tab.
            contentValues.put("cards","[{\"cardId\":15,\"cardType\":0,\"cardTitle\":\"顶部推荐\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db1.jpg\",\"bookId\":\"QXalZO1jdDAL\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db1.jpg\",\"bookId\":\"ONlQZ27Gv9Xa\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db1.jpg\",\"bookId\":\"qlNo6xYZpaQ4\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db1.jpg\",\"bookId\":\"eExwjVmGpd5Y\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null}]},{\"cardId\":6,\"cardType\":1,\"cardTitle\":\"畅销精品\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":null,\"bookId\":\"g35zjz8qZ1Or\",\"bookName\":\"神医弃女\",\"bookAuthor\":\"MS芙子\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/67.jpg\",\"introduction\":\"13岁的叶家傻女，一朝重生！ 坐拥万能神鼎，身怀灵植空间，她不再是人见人欺的废材弃女！ \",\"category\":null,\"bookSize\":1992,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"KreJZ7DyG1lO\",\"bookName\":\"超级神基因\",\"bookAuthor\":\"十二翼黑暗炽天使\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/68.jpg\",\"introduction\":\"心潮澎湃，无限幻想，迎风挥击千层浪，少年不败热血！\",\"category\":null,\"bookSize\":1255,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"qzlNGg2BZV9x\",\"bookName\":\"万道剑尊\",\"bookAuthor\":\"打死都要钱\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/69.jpg\",\"introduction\":\"【五百万收藏！2017最强热血神作！全平台玄幻收藏榜第一！五百万人疯狂追捧，你值得一看！】 修\",\"category\":null,\"bookSize\":1451,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"7kYwjeJ6o5qN\",\"bookName\":\"帝霸\",\"bookAuthor\":\"厌笔萧生\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/8.jpg\",\"introduction\":\"千万年前，李七夜栽下一株翠竹。\\n 八百万年前，李七夜养了一条鲤鱼。\\n 五百万年前，李七夜\",\"category\":null,\"bookSize\":2046,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"r1gM65M65D9l\",\"bookName\":\"雪鹰领主\",\"bookAuthor\":\"我吃西红柿\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/9.jpg\",\"introduction\":\"深海魔兽的呼吸形成永不停息的风暴……\\n 熔岩巨人的脚步毁灭一座座城池……\\n 深渊恶魔想要\",\"category\":null,\"bookSize\":500,\"bookStatus\":\"连载中\"}]},{\"cardId\":7,\"cardType\":2,\"cardTitle\":\"名家大作\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":null,\"bookId\":\"vKgOjBPZaMVw\",\"bookName\":\"不灭武尊\",\"bookAuthor\":\"梁家三少\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/35.jpg\",\"introduction\":\"一门被视为垃圾的功法，一个被同门视作废人的修炼狂人，在得到一枚阴阳玉佩之后，一切将彻底改变。　　十倍\",\"category\":null,\"bookSize\":1733,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"8lky68EgZxD7\",\"bookName\":\"通天武尊\",\"bookAuthor\":\"夜云端\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/70.jpg\",\"introduction\":\"一代至尊炼丹天才杨辰，因为不能修炼武道，遭到自己最亲近的女人背叛杀害，转世重生于一个被人欺凌的废材少\",\"category\":null,\"bookSize\":1274,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"JnLo6R9jO8W9\",\"bookName\":\"不灭龙帝\",\"bookAuthor\":\"妖夜\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/36.jpg\",\"introduction\":\"神州大地，万族争雄，血脉战士横行，强者之战，天穹碎，星辰陨！ 少年自北漠拉棺而来，世人方知何为\",\"category\":null,\"bookSize\":1231,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"QXalZO1jdDAL\",\"bookName\":\"飞剑问道\",\"bookAuthor\":\"我吃西红柿\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/4.jpg\",\"introduction\":\"在这个世界，有狐仙、河神、水怪、大妖，也有求长生的修行者。\\n 修行者们，\\n 开法眼，可看\",\"category\":null,\"bookSize\":274,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"ONlQZ27Gv9Xa\",\"bookName\":\"天域苍穹\",\"bookAuthor\":\"风凌天下\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/5.jpg\",\"introduction\":\"笑尽天下英雄，宇内我为君主！\\n 万水千山，以我为尊；八荒六合，唯我称雄！\\n 我欲舞风云，\",\"category\":null,\"bookSize\":856,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"qlNo6xYZpaQ4\",\"bookName\":\"圣墟\",\"bookAuthor\":\"辰东\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/6.jpg\",\"introduction\":\"在破败中崛起，在寂灭中复苏。\\n 沧海成尘，雷电枯竭，那一缕幽雾又一次临近大地，世间的枷锁被打开\",\"category\":null,\"bookSize\":512,\"bookStatus\":\"连载中\"}]}]");
            contentValues.put("page_id",1);
            // Sort 1 places this tab between the first tab (sort 0) and the third tab (sort 2).
            contentValues.put("sort", 1);
            contentValues.put("update_time",new Date().getTime());
            // A failure here returns -1 and is not checked, so creation would still commit without
            // this row.
            db.insert("tab_info", null,contentValues);
            contentValues.clear();
            // The third and last tab of page 1. It is stored as the text '10003', matching the
            // third tabID in the page JSON.
            contentValues.put("tab_id",10003);
            contentValues.put("tab_name","女生");
            // The cardType 0 list in this JSON names one bookId twice, with different banner URLs,
            // so bookIds within a single bookList are not unique.
            contentValues.put("cards","[{\"cardId\":16,\"cardType\":0,\"cardTitle\":\"顶部推荐\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db1.jpg\",\"bookId\":\"eExwjVmGpd5Y\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db4.jpg\",\"bookId\":\"7kYwjeJ6o5qN\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db3.jpg\",\"bookId\":\"r1gM65M65D9l\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null},{\"bannerUrl\":\"http:\\/\\/resource.bookcdn.example\\/images\\/db2.jpg\",\"bookId\":\"7kYwjeJ6o5qN\",\"bookName\":null,\"bookAuthor\":null,\"coverImage\":null,\"introduction\":null,\"category\":null,\"bookStatus\":null,\"bookSize\":null}]},{\"cardId\":8,\"cardType\":1,\"cardTitle\":\"重磅推荐\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":null,\"bookId\":\"keMrZJnZNzKg\",\"bookName\":\"妙医鸿途\",\"bookAuthor\":\"烟斗老哥\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/37.jpg\",\"introduction\":\"一部成长型都市小说。平凡是大多数人的共性，但当你身边拥有了一个优秀的人，人生会因他而改变，这就是近朱\",\"category\":null,\"bookSize\":753,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"1vwlGNojB5XM\",\"bookName\":\"召唤梦魇\",\"bookAuthor\":\"滚开\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/38.jpg\",\"introduction\":\"这是一个普通人能从噩梦中获得力量，所发生的故事……林盛突然有一天，发现自己平凡普通的日常里，多出了一\",\"category\":null,\"bookSize\":109,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"9OQxZl4ZEnB7\",\"bookName\":\"武极天下\",\"bookAuthor\":\"蚕茧里的牛\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/39.jpg\",\"introduction\":\"武极天下\",\"category\":null,\"bookSize\":889,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"QXalZO1jdDAL\",\"bookName\":\"飞剑问道\",\"bookAuthor\":\"我吃西红柿\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/4.jpg\",\"introduction\":\"在这个世界，有狐仙、河神、水怪、大妖，也有求长生的修行者。\\n 修行者们，\\n 开法眼，可看\",\"category\":null,\"bookSize\":274,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"ONlQZ27Gv9Xa\",\"bookName\":\"天域苍穹\",\"bookAuthor\":\"风凌天下\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/5.jpg\",\"introduction\":\"笑尽天下英雄，宇内我为君主！\\n 万水千山，以我为尊；八荒六合，唯我称雄！\\n 我欲舞风云，\",\"category\":null,\"bookSize\":856,\"bookStatus\":\"连载中\"}]},{\"cardId\":9,\"cardType\":2,\"cardTitle\":\"畅销精品\",\"cardSubtitle\":\"\",\"bookList\":[{\"bannerUrl\":null,\"bookId\":\"yobDZy7jvkqw\",\"bookName\":\"冰火魔厨\",\"bookAuthor\":\"唐家三少\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/42.jpg\",\"introduction\":\"各位书友要是觉得《冰火魔厨》还不错的话请不要忘记向您QQ群和微博里的朋友推荐哦！\",\"category\":null,\"bookSize\":188,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"NVq3jQr6YBEn\",\"bookName\":\"万古至尊\",\"bookAuthor\":\"太一生水\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/40.jpg\",\"introduction\":\"十大封号武帝之一，绝世古飞扬在天荡山脉陨落，于十五年后转世重生，化为天水国公子李云霄，开启了一场与当\",\"category\":null,\"bookSize\":595,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"o1NA6EBZ95xR\",\"bookName\":\"天帝传\",\"bookAuthor\":\"飞天鱼\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/41.jpg\",\"introduction\":\"十方无影像，六道绝形踪。跳出三界外，不在五行中。红尘中，有美人如画，诗酒才俊，大江横流千帆过，而他只\",\"category\":null,\"bookSize\":145,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"QXalZO1jdDAL\",\"bookName\":\"飞剑问道\",\"bookAuthor\":\"我吃西红柿\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/4.jpg\",\"introduction\":\"在这个世界，有狐仙、河神、水怪、大妖，也有求长生的修行者。\\n 修行者们，\\n 开法眼，可看\",\"category\":null,\"bookSize\":274,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"ONlQZ27Gv9Xa\",\"bookName\":\"天域苍穹\",\"bookAuthor\":\"风凌天下\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/5.jpg\",\"introduction\":\"笑尽天下英雄，宇内我为君主！\\n 万水千山，以我为尊；八荒六合，唯我称雄！\\n 我欲舞风云，\",\"category\":null,\"bookSize\":856,\"bookStatus\":\"连载中\"},{\"bannerUrl\":null,\"bookId\":\"qlNo6xYZpaQ4\",\"bookName\":\"圣墟\",\"bookAuthor\":\"辰东\",\"coverImage\":\"http:\\/\\/resource.bookcdn.example\\/storage\\/bookcovers\\/6.jpg\",\"introduction\":\"在破败中崛起，在寂灭中复苏。\\n 沧海成尘，雷电枯竭，那一缕幽雾又一次临近大地，世间的枷锁被打开\",\"category\":null,\"bookSize\":512,\"bookStatus\":\"连载中\"}]}]");
            contentValues.put("page_id",1);
            // Sort 2 makes this the last of the three tabs for page 1.
            contentValues.put("sort", 2);
            contentValues.put("update_time",new Date().getTime());
            // This is the last seed insert. Once onCreate returns, the framework commits the
            // transaction and stamps version 1, so none of this seeding runs again on later opens.
            db.insert("tab_info", null,contentValues);

        } catch (SQLException e) {
            // Rethrown, so the creation is rolled back and tried again on the next open.
            throw e;
        }
    }

    /**
     * 更新数据库
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
