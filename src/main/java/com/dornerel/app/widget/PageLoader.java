/*
 * Turns one chapter at a time into pages and draws the current page. openChapter and reload read
 * the chapter's cached text, wrap it into lines that fit the view's width, group the lines into
 * pages that fit its height, and then clamp the page index. A chapter that is not cached is handed
 * to the listener instead, and that chapter shows a blank page until reload runs again. next and
 * prev move through the pages and cross into the neighbouring chapters. setSize must be called
 * before any page can be built.
 */
package com.dornerel.app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.dornerel.app.advert.PageAdItem;
import com.dornerel.app.model.User;
import com.dornerel.app.util.BookManager;
import com.dornerel.app.util.BookRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the open chapter into pages of lines (the title first) and draws the current page. A
 * chapter that is not cached yet is asked for through the listener and shown once reload() is
 * called. A non-member gets an ad page at the start of each chapter that the ad rule picks.
 */
public class PageLoader {
    /**
     * requestChapter asks for the text of a chapter that is not cached yet. onPageChange follows
     * each page move or rebuild.
     */
    public interface Listener {
        void requestChapter(TxtChapter chapter);

        void onPageChange();

        /** The current page has been drawn, so an ad line knows where it stands. */
        void onPageDrawn();
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mPadding;
    private final int mTextInterval;
    private final int mTextPara;
    private final Listener mListener;
    private List<TxtChapter> mChapters = new ArrayList<>();
    /**
     * This stays null while the open chapter is uncached or the view has not been measured.
     * getCurPage and draw then show nothing.
     */
    private List<TxtPage> mPages;
    private int mChapterPos;
    /**
     * A negative value means "the last page" until reload turns it into a real index.
     */
    private int mPagePos;
    private int mWidth;
    private int mHeight;
    private User mUser;
    private PageAdItem mAdItem;
    /** Set once the reader turns a page or opens a chapter from the list. */
    public boolean moved;

    public PageLoader(float density, Listener listener) {
        mListener = listener;
        // Padding and gaps are scaled once from dp to pixels and truncated. For example, 16 dp at
        // density 2 gives 32 px on each side.
        mPadding = (int) (16 * density);
        mTextInterval = (int) (8 * density);
        mTextPara = (int) (16 * density);
        mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mTextPaint.setTextSize(18 * density);
        mTitlePaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mTitlePaint.setTextSize(22 * density);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** The reader whose ad rule applies, and the ad shown on ad pages. */
    public void setAd(User user, PageAdItem adItem) {
        mUser = user;
        mAdItem = adItem;
    }

    public void setChapters(List<TxtChapter> chapters) {
        mChapters = chapters;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Lays out the open chapter again, keeping its chapter and page, because line breaks
        // depend on the width and height.
        if (!mChapters.isEmpty()) {
            openChapter(mChapterPos, mPagePos);
        }
    }

    public int getChapterPos() {
        return mChapterPos;
    }

    public int getPagePos() {
        return mPagePos;
    }

    public List<TxtPage> getPages() {
        return mPages;
    }

    public TxtPage getCurPage() {
        // Returns null instead of throwing when there are no pages yet.
        return mPages == null || mPages.isEmpty() ? null : mPages.get(mPagePos);
    }

    /** Opens chapter {@code chapter} (0-based) at page {@code page}, or its last page if shorter. */
    public void openChapter(int chapter, int page) {
        // Clamps the chapter into the list: with 5 chapters, 7 becomes 4 and -2 becomes 0. An
        // empty list gives 0, and reload then returns early.
        mChapterPos = Math.max(0, Math.min(chapter, mChapters.size() - 1));
        mPagePos = page;
        reload();
    }

    /** Builds the open chapter's pages again, now that its text may be cached. */
    public void reload() {
        if (mChapters.isEmpty()) {
            return;
        }
        TxtChapter chapter = mChapters.get(mChapterPos);
        // The old pages are cleared first, so an uncached chapter shows a blank page rather than
        // the previous chapter's pages.
        mPages = null;
        boolean cached = BookManager.isChapterCached(chapter.getBookId(), chapter.getTitle());
        // A cached chapter with no size yet builds nothing and requests nothing. setSize calls
        // back here once the view has been measured.
        if (cached && mWidth > 0) {
            mPages = loadPages(chapter.getTitle(),
                    BookRepository.getInstance().getChapterText(chapter.getBookId(), chapter.getTitle()));
            // Clamps the page against the new page count. On a 6-page chapter, -1 gives 5, 9 gives
            // 5, and 2 stays 2.
            mPagePos = mPagePos < 0 ? mPages.size() - 1 : Math.min(mPagePos, mPages.size() - 1);
            mListener.onPageChange();
        } else if (!cached) {
            // Nothing is built here. mPages stays null until reload runs again after the text has
            // been cached.
            mListener.requestChapter(chapter);
        }
    }

    /**
     * Moves one page forward, or opens the next chapter at its first page. It returns false only
     * on the last page of the last chapter. If the current chapter has no pages, a tap goes
     * straight to the next chapter.
     */
    public boolean next() {
        if (mPages != null && mPagePos < mPages.size() - 1) {
            mPagePos++;
            moved = true;
            mListener.onPageChange();
            return true;
        }
        if (mChapterPos < mChapters.size() - 1) {
            moved = true;
            openChapter(mChapterPos + 1, 0);
            return true;
        }
        return false;
    }

    public boolean prev() {
        if (mPages != null && mPagePos > 0) {
            mPagePos--;
            moved = true;
            mListener.onPageChange();
            return true;
        }
        if (mChapterPos > 0) {
            moved = true;
            // Page -1 makes reload land on the last page of the previous chapter.
            openChapter(mChapterPos - 1, -1);
            return true;
        }
        return false;
    }

    /**
     * Chapter k gets an ad when the user is not a member, adFrequency is above zero, and k is at
     * or past adFreeChapterNumber by a multiple of adFrequency. For example, with
     * adFreeChapterNumber 3 and adFrequency 2, chapters 3, 5 and 7 get an ad, while chapters 0 to
     * 2 and 4 do not. Checking that adFrequency is positive also prevents a modulo by zero.
     */
    private boolean hasAd(int chapter) {
        return mUser != null && mAdItem != null && !mUser.isMembership && mUser.adFrequency > 0
                && chapter >= mUser.adFreeChapterNumber
                && (chapter - mUser.adFreeChapterNumber) % mUser.adFrequency == 0;
    }

    private List<TxtPage> loadPages(String title, String text) {
        List<TxtPage> pages = new ArrayList<>();
        // The ad page comes first. The text pages therefore start at position 1, and reload's
        // clamp counts the ad page as well.
        if (hasAd(mChapterPos)) {
            TxtPage adPage = new TxtPage();
            adPage.title = title;
            adPage.isAdPage = true;
            adPage.lines = new ArrayList<>();
            adPage.lines.add(new AdLine(mWidth - 2 * mPadding, mTextPara, mAdItem));
            pages.add(adPage);
        }
        int visibleWidth = mWidth - 2 * mPadding;
        int visibleHeight = mHeight - 2 * mPadding;
        List<Line> lines = new ArrayList<>();
        int titleLines = 0;
        // rest is the height still free on the page being filled.
        int rest = visibleHeight;
        List<String> paragraphs = new ArrayList<>();
        paragraphs.add(title);
        // Blank and whitespace-only lines are dropped. Each kept paragraph is trimmed and indented
        // with two ideographic spaces. A null text leaves only the title.
        for (String paragraph : (text == null ? "" : text).split("\n")) {
            if (!paragraph.trim().isEmpty()) {
                paragraphs.add("\u3000\u3000" + paragraph.trim());
            }
        }
        for (int p = 0; p < paragraphs.size(); p++) {
            // Paragraph 0 is the title and is laid out with the larger, bold paint.
            Paint paint = p == 0 ? mTitlePaint : mTextPaint;
            String para = paragraphs.get(p);
            while (para.length() > 0) {
                int lineHeight = (int) paint.getTextSize();
                // A new page starts when the next line no longer fits, but never while the page is
                // still empty. This way, a line taller than the view still gets its own page
                // instead of looping forever.
                if (rest < lineHeight && !lines.isEmpty()) {
                    pages.add(page(pages.size(), title, titleLines, lines));
                    lines = new ArrayList<>();
                    titleLines = 0;
                    rest = visibleHeight;
                }
                // breakText returns how many characters fit in the width. Using at least 1 keeps
                // the loop moving even when not one character fits.
                int count = Math.max(1, paint.breakText(para, true, visibleWidth, null));
                boolean last = count >= para.length();
                // The last piece of a paragraph carries a newline and is followed by the paragraph
                // gap; other pieces get the line gap. At density 1, a body line uses 18 + 8 = 26
                // px in the middle of a paragraph and 18 + 16 = 34 px at its end.
                lines.add(new TxtLine(last ? para + "\n" : para.substring(0, count), mTextInterval, mTextPara));
                rest -= lineHeight + (last ? mTextPara : mTextInterval);
                para = last ? "" : para.substring(count);
                // titleLines counts only the title lines on the current page and is reset at each
                // page break. draw uses it to decide which lines get the title paint.
                if (p == 0) {
                    titleLines++;
                }
            }
        }
        // Adds the last, partly filled page.
        if (!lines.isEmpty()) {
            pages.add(page(pages.size(), title, titleLines, lines));
        }
        return pages;
    }

    private static TxtPage page(int position, String title, int titleLines, List<Line> lines) {
        TxtPage page = new TxtPage();
        page.position = position;
        page.title = title;
        page.titleLines = titleLines;
        page.lines = lines;
        return page;
    }

    /** Shows the ad of an ad page in {@code adLayout}, and clears it on other pages. */
    public void showAd(ViewGroup adLayout) {
        TxtPage page = getCurPage();
        if (page != null && page.isAdPage) {
            // Passes the layout's current height, which is 0 before the layout has been laid out.
            page.showAd(adLayout, 0, 0, adLayout.getHeight());
        } else if (page != null) {
            page.hideAd(adLayout);
        }
    }

    public void draw(Canvas canvas) {
        // The background is painted first, so even a page that is missing still clears the canvas
        // to the paper colour.
        canvas.drawColor(Color.rgb(0xf5, 0xf1, 0xe8));
        TxtPage page = getCurPage();
        if (page == null) {
            return;
        }
        // The first baseline sits one title size below the top padding. Each line's draw returns
        // how far to move down.
        float y = mPadding + mTitlePaint.getTextSize();
        for (int i = 0; i < page.lines.size(); i++) {
            y += page.lines.get(i).draw(canvas, mPadding, y, i < page.titleLines ? mTitlePaint : mTextPaint);
        }
        // This is reached only after a page has been drawn, so a blank canvas does not report.
        mListener.onPageDrawn();
    }
}
