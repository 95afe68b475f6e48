/*
 * Shows one chapter row of the in-reader contents list in a single TextView, with a left icon for
 * whether the chapter counts as loaded, its title and a highlight state. initView must run before
 * onBind or setSelectedChapter, since both use the TextView it looks up. onBind always clears the
 * highlight, so setSelectedChapter has to be called after binding to mark the current chapter.
 */
package com.dornerel.app.adapters.read;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dornerel.app.R;
import com.dornerel.app.util.BookManager;
import com.dornerel.app.widget.TxtChapter;

public class CategoryHolder extends ViewHolderImpl<TxtChapter> {
    private TextView mTvChapter;

    @Override
    public void initView() {
        mTvChapter = (TextView) findById(R.id.tv_chapter_content_list_in_read);
    }

    @Override
    public void onBind(TxtChapter data, int pos) {
        Drawable drawable;
        // A chapter with no link gets the same "load" icon as a cached one; only a linked chapter
        // that is not cached for its book gets the "unload" icon.
        if(data.getLink() == null){
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_content_list_load);
        } else {
            String bookId = data.getBookId();
            if(bookId != null && BookManager.isChapterCached(bookId, data.getTitle())){
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_content_list_load);
            }else {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_content_list_unload);
            }
        }

        // Resetting the selection and colour here means a highlight from setSelectedChapter lasts
        // only until the row is bound again.
        mTvChapter.setSelected(false);
        mTvChapter.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGrey333));
        mTvChapter.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        mTvChapter.setText(data.getTitle());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_content_list_in_read_activity;
    }

    public void setSelectedChapter() {
        mTvChapter.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
        mTvChapter.setSelected(true);
    }
}
