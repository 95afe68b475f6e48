/*
 * Connects the reading screen to its data. It converts Book and ContentItem records into the bean
 * types the reader uses, downloads chapter bodies in order and stores them, and loads the chapter
 * list from the server or from the local book_content table. attachView must be called first,
 * because chapter callbacks and both list loaders read or update fields on that screen. Chapter
 * downloads are chained one after another, and starting a new download cancels the previous one.
 */
package com.dornerel.app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dornerel.app.ReadNewActivity;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.model.bean.BookChapterBean;
import com.dornerel.app.model.bean.BookRecordBean;
import com.dornerel.app.model.bean.ChapterInfoBean;
import com.dornerel.app.model.bean.CollBookBean;
import com.dornerel.app.util.HttpReturn.ContentListReturn;
import com.dornerel.app.util.remote.RemoteRepository;
import com.dornerel.app.widget.TxtChapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyReadHelper {
    private static final String Tag = "MyReadHelper";
    /**
     * Null until attachView; set before calling the list loaders or starting a chapter download.
     */
    private ReadNewActivity mView;

    /**
     * The subscription of the most recent loadChapter call, kept so a new call can cancel it.
     */
    private Subscription mChapterSub;

    public void attachView(ReadNewActivity v) {
        mView = v;
    }

    /**
     * 将 Book 转换为阅读页使用的 CollBookBean
     */
    public CollBookBean convertBookToCollBookBean(Book book, List<ContentItem> contentList) {
        CollBookBean collBookBean = new CollBookBean();
        //(系统生成的)书id
        collBookBean._id = book.bookId;
        collBookBean.author = book.bookAuthor;
        //完结后要给出最终章节数
        collBookBean.chaptersCount = book.totalChapter;
        collBookBean.bookChapterList = convertContentListToChapterBeanList(book, contentList);
        collBookBean.cover = book.coverImage;
        // Apart from id, author, chapter count, cover and chapter list, every field here is a
        // fixed value and not taken from book.
        collBookBean.isUpdate = true;
        //完结后这个无所谓，不影响使用
        collBookBean.updated = "2018-05-01";
        collBookBean.lastRead = "2018-05-01";
        collBookBean.isLocal = false;
        collBookBean.hasCp = false;
        collBookBean.latelyFollower = 1000;
        collBookBean.retentionRatio = 0;
        //最后章节名称
        collBookBean.lastChapter = "最终章";
        return collBookBean;
    }

    /**
     * Builds one BookChapterBean per item, in list order, using the chapter id as text, the
     * content URL as the link and the chapter name as the title. A null contentList throws.
     */
    public List<BookChapterBean> convertContentListToChapterBeanList(Book book, List<ContentItem> contentList) {
        List<BookChapterBean> bookChapterBeans = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            ContentItem contentItem = contentList.get(i);
            BookChapterBean bookChapterBean = new BookChapterBean(String.valueOf(contentItem.chapterId), contentItem.contentUrl, contentItem.chapterName, "taskName, no use", false, book.bookId, 0, 0);
            bookChapterBeans.add(bookChapterBean);
        }
        return bookChapterBeans;
    }

    /**
     * Only the book id, reading chapter and progress are carried over; readingProgress becomes the
     * page position.
     */
    public BookRecordBean convertBookToBookRecord(Book mBook) {
        BookRecordBean bookRecordBean = new BookRecordBean();
        bookRecordBean.setBookId(mBook.bookId);
        bookRecordBean.setChapter(mBook.readingChapter);
        bookRecordBean.setPagePos(mBook.readingProgress);

        return bookRecordBean;
    }

    public void loadChapter(final String bookId, final List<TxtChapter> bookChapters) {

        Log.d(Tag, "loadChapter");

        // The chapters are fetched in the order given, and the title queue below is filled in that
        // same order.
        final int size = bookChapters.size();
        Log.d(Tag, "bookChapters.size() = " + bookChapters.size());

        // Cancelling the previous chain stops its remaining downloads, so results from two calls
        // do not mix.
        if (mChapterSub != null) {
            mChapterSub.cancel();
        }

        List<Single<ChapterInfoBean>> chapterInfoObservables = new ArrayList<>(bookChapters.size());
        final ArrayDeque<String> titles = new ArrayDeque<>(bookChapters.size());
        for (int i = 0; i < size; i++) {
            TxtChapter bookChapter = bookChapters.get(i);
            Single<ChapterInfoBean> chapterInfoSingle = RemoteRepository.getInstance()
                    .getChapterInfo(bookChapter.getLink());
            chapterInfoObservables.add(chapterInfoSingle);
            titles.add(bookChapter.getTitle());
        }

        // concat subscribes to each request only after the previous one succeeds, so results
        // arrive in chapter order and stay in step with the titles queue. The first error ends the
        // whole chain.
        Single.concat(chapterInfoObservables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChapterInfoBean>() {
                    // Starts with the first chapter's title. Each result is saved under the
                    // current title, then the next is polled. With chapters A, B and C, A's body
                    // is saved as A, then title becomes B, and so on.
                    String title = titles.poll();

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests without a limit, so every chapter in the chain is fetched.
                        s.request(Integer.MAX_VALUE);
                        mChapterSub = s;
                    }

                    @Override
                    public void onNext(ChapterInfoBean value) {
                        BookRepository.getInstance()
                                .saveChapterInfo(bookId, title, value.getBody());
                        mView.finishChapter();
                        title = titles.poll();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // title still equals the first chapter's title only if that first chapter
                        // failed. Only then is the screen told; errors on later chapters are just
                        // logged.
                        if (bookChapters.get(0).getTitle().equals(title)) {
                            mView.errorChapter();
                        }
                        Log.e(Tag, "LoadChapter, onError", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    // 从服务器获取内容列表
    public void getContentListFromServer() {
        // Runs asynchronously. The screen's list is replaced only when the code is "0" and the
        // list is non-empty; any other response, including a null body, leaves it unchanged.
        Call<ContentListReturn> call = MyCardHelper.getHttpService().getContentListAll(mView.mBook.bookId);
        call.enqueue(new Callback<ContentListReturn>() {
            @Override
            public void onResponse(Call<ContentListReturn> call, Response<ContentListReturn> response) {
                if (response == null || response.body() == null) {
                    Log.d("从服务器获取目录", "返回为null");
                } else {
                    if (response.body().code.equals("0")) {
                        if (response.body().contentList != null && response.body().contentList.size() > 0) {
                            Log.d("从服务器获取目录", "成功返回");
                            mView.mContentList = response.body().contentList;
                            Log.d("mContentList: ", String.valueOf(mView.mContentList.size()));
                            mView.showContentList();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ContentListReturn> call, Throwable t) {
                Log.d("从服务器获取目录", "未成功返回");
            }
        });

    }

    // 从本地数据库获取内容列表
    public List<ContentItem> getContentListFromLocal(Context context) {
        List<ContentItem> contentList= new ArrayList<>();
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            // Reads every stored chapter of the attached screen's book, ordered by chapter id so
            // the list matches reading order.
            cursor = db.rawQuery("select * from book_content where book_id = ? order by chapter_id asc", new String[]{mView.mBook.bookId});

            if (cursor != null) {
                Log.d("查询数据库，看有没有浏览记录：", String.valueOf(cursor.getCount()));
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ContentItem contentItem = new ContentItem();
                    contentItem.chapterId = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
                    contentItem.chapterName = cursor.getString(cursor.getColumnIndexOrThrow("chapter_name"));
                    contentItem.contentUrl = cursor.getString(cursor.getColumnIndexOrThrow("content_url"));
                    contentItem.contentText = cursor.getString(cursor.getColumnIndexOrThrow("content"));

                    contentList.add(contentItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, returns the chapters mapped before the error, which may be an empty
            // list.
            return contentList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return contentList;
    }
}
