/*
 * Shows books as cards in a RecyclerView, each card with an add-to-bookshelf button. One listener
 * interface reports taps on the card and on that button. Each holder wires both click handlers
 * once when it is created. setData fills the cover and the texts and stores the bound index that
 * both handlers report. Image options are built once in the constructor and shared by all holders,
 * and a null list counts as zero items.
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

public class ListViewAdapterForCardItem2 extends RecyclerView.Adapter<ListViewAdapterForCardItem2.InnerHolder> {

    private Context mContext;
    private List<Book> mBooks;
    private RequestOptions options;
    private ListViewAdapterForCardItem2.OnItemClickListener mListener;

    public ListViewAdapterForCardItem2(List<Book> mBooks, Context context) {
        this.mBooks = mBooks;
        this.mContext = context;
        // Used for every cover load: center crop, the shelf cover drawable while loading and on
        // failure, full disk caching, and high request priority.
        this.options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bookshelf_manage_cover)
                .error(R.drawable.bookshelf_manage_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
    }

    /**
     * Only replaces the reference; the caller must notify the adapter so the cards redraw.
     */
    public void updateData(List<Book> mBooks) {
        this.mBooks = mBooks;
    }

    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = View.inflate(viewGroup.getContext(), R.layout.card_item2, null);
        return new InnerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder innerHolder, int i) {
        Log.d("...AdapterForCardItem2", "onBindViewHolder");
        // Skips binding when the list is null; getItemCount then returns 0 as well.
        if (mBooks != null) {
            innerHolder.setData(mBooks.get(i), i);
        }
    }

    @Override
    public int getItemCount() {
        if (mBooks != null) {
            return mBooks.size();
        }
        return 0;
    }

    public class InnerHolder extends RecyclerView.ViewHolder {

        private final ImageView imgCardItemCover;
        private final TextView tvCardItemBookName;
        private final TextView tvCardItemBookIntro;
        private final TextView tvCardItemBookAuthor;
        private final TextView tvCardItemAddToBookshelf;
        /**
         * Index last bound by setData. Holders are recycled, so both click handlers read this
         * field at tap time instead of capturing an index.
         */
        private int mPosition;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);
            imgCardItemCover = itemView.findViewById(R.id.img_card_item2_cover);
            tvCardItemBookName = itemView.findViewById(R.id.text_card_item2_book_name);
            tvCardItemBookIntro = itemView.findViewById(R.id.text_card_item2_book_introduction);
            tvCardItemBookAuthor = itemView.findViewById(R.id.text_card_item2_book_author);
            tvCardItemAddToBookshelf = itemView.findViewById(R.id.text_card_item2_add_to_bookshelf);

            // 为 tvCardItemAddToBookshelf 设置点击事件
            tvCardItemAddToBookshelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Passes the button view so the listener can change it, such as its text.
                        // The boolean the listener returns is not used here.
                        mListener.onAddToBookshelf(mPosition, tvCardItemAddToBookshelf);
                    }
                }
            });

            // 使卡片可点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(mPosition);
                    }
                }
            });

        }

        private void setData(Book book, int position) {

            Glide.with(mContext)
                    .load(book.coverImage)
                    .apply(options)
                    .into(imgCardItemCover);
            tvCardItemBookName.setText(book.bookName);
            tvCardItemBookIntro.setText(book.introduction);
            tvCardItemBookAuthor.setText(book.bookAuthor);

            // The handlers run only later, on a tap, so setting the index after the views are
            // filled makes no difference to them.
            mPosition = position;
        }
    }

    // 定义点击事件接口
    public interface OnItemClickListener {

        /**
         * button 点击
         * @param position
         */
        boolean onAddToBookshelf(int position, TextView textView);

        /**
         * 卡片点击
         * @param position
         */
        void onItemClick(int position);

    }

    /**
     * Can be called before or after binding, because both handlers look up mListener on each tap.
     */
    public void setOnItemClickListener(ListViewAdapterForCardItem2.OnItemClickListener listener) {
        this.mListener = listener;
    }
}
