/*
 * Lists reading-history books in a RecyclerView. Each row shows the cover, title, author, and a
 * line with the percent read plus the current chapter title. Views are looked up once per holder.
 * Binding stores the row index for the click handler, computes the percent from the chapter
 * counts, and starts a Glide cover load with options built in the constructor. Taps go to a
 * listener along with the tapped view.
 */
package com.dornerel.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornerel.app.R;
import com.dornerel.app.model.Book;

import java.util.List;

public class ListViewAdapterForReadHistory extends RecyclerView.Adapter<ListViewAdapterForReadHistory.InnerHolder> {

    private List<Book> mData;
    private final Context mContext;
    private RequestOptions options;
    private OnItemClickListener mListener;

    public ListViewAdapterForReadHistory(List<Book> mData, Context context) {

        this.mData = mData;
        this.mContext = context;

        // Shared by every row's cover load: center crop, the shelf cover drawable as placeholder
        // and error image, full disk cache, and high priority.
        this.options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bookshelf_manage_cover)
                .error(R.drawable.bookshelf_manage_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
    }

    /**
     * Replaces the list reference without notifying; the caller triggers the redraw.
     */
    public void updateData(List<Book> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = View.inflate(viewGroup.getContext(), R.layout.item_read_history, null);
        return new InnerHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int i) {

        holder.setData(mData.get(i), i);

        Log.d("onBindViewHolder", "第" + i + "个item");
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }

        return 0;
    }


    public class InnerHolder extends RecyclerView.ViewHolder {

        final private ImageView imgBookCover;
        final private TextView tvBookTitle;
        final private TextView tvBookAuthor;
        final private TextView tvBookReadingProgress;

        /**
         * Row index from the latest setData, read when the row is tapped.
         */
        private int mPosition;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);

            imgBookCover = itemView.findViewById(R.id.img_item_read_history_cover);
            tvBookTitle = itemView.findViewById(R.id.txt_item_read_history_book_title);
            tvBookAuthor = itemView.findViewById(R.id.txt_item_read_history_book_author);
            tvBookReadingProgress = itemView.findViewById(R.id.txt_item_read_history_reading_progress);

            // 使 item 可点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands over the tapped row view along with its index.
                    mListener.onItemClick(view, mPosition);
                }
            });

        }

        public void setData(Book book, int position) {
            mPosition = position;
            tvBookTitle.setText(book.bookName);
            tvBookAuthor.setText(book.bookAuthor);

            // 已读百分比
            String progress;
            // readingChapter + 1 chapters count as read. For example, readingChapter 4 with
            // totalChapter 20 gives 5 * 100 / 20 = 25.0. The float cast keeps the division
            // fractional; with ints, 1 * 100 / 3 would truncate to 33 before any rounding.
            float progressReadFraction = ((float)(book.readingChapter + 1)) * 100 / book.totalChapter;
            // Rounds to the nearest whole percent. readingChapter 0 of 3 gives 33.33, shown as 33,
            // and readingChapter 1 of 3 gives 66.67, shown as 67.
            int percent = Math.round(progressReadFraction);
            // The percent and the chapter title are joined by two spaces.
            progress = "已读" + percent + "%  " + book.readingChapterTitle;

            tvBookReadingProgress.setText(progress);
            Glide.with(mContext)
                    .load(book.coverImage)
                    .apply(options)
                    .into(imgBookCover);
        }
    }

    // 定义点击事件接口
    public interface OnItemClickListener {
        /**
         * 卡片点击
         * @param position
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
