/*
 * Shows a list of books as cards in a RecyclerView and tells a listener the position of a tapped
 * card. The constructor builds one set of Glide image options that all holders share.
 * onCreateViewHolder inflates a card, and InnerHolder looks up its views and wires the click once.
 * onBindViewHolder hands each Book and its index to InnerHolder.setData, which fills the views and
 * records the index that the click handler later reports.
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

public class ListViewAdapterForCardItem1 extends RecyclerView.Adapter<ListViewAdapterForCardItem1.InnerHolder> {

    private Context mContext;
    private List<Book> mBooks;
    private RequestOptions options;

    private OnItemClickListener mListener;

    public ListViewAdapterForCardItem1(List<Book> mBooks, Context context) {
        this.mBooks = mBooks;
        this.mContext = context;
        // Built once and used for every cover load. Covers are center-cropped, and the shelf cover
        // drawable shows while loading and also when a load fails. Both the source and the resized
        // images are kept in the disk cache.
        this.options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bookshelf_manage_cover)
                .error(R.drawable.bookshelf_manage_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
    }

    /**
     * Swaps the list reference only. Nothing redraws until the caller notifies the adapter, for
     * example with notifyDataSetChanged.
     */
    public void updateData(List<Book> mBooks) {
        this.mBooks = mBooks;
    }

    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = View.inflate(viewGroup.getContext(), R.layout.card_item1, null);
        return new InnerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder innerHolder, int i) {
        Log.d("...AdapterForCardItem1", "onBindViewHolder");

        // Index i is kept in range by getItemCount, which also returns 0 when the list is null.
        innerHolder.setData(mBooks.get(i), i);

    }

    @Override
    public int getItemCount() {
        if (mBooks != null) {
            return mBooks.size();
        }
        return 0;
    }

    public class InnerHolder extends RecyclerView.ViewHolder {

        private final ImageView imgCover;
        private final TextView tvBookName;
        private final TextView tvBookIntroduction;
        private final TextView tvBookAuthor;
        private final TextView tvBookStatus;
        private final TextView tvBookSize;
        /**
         * Index of the book last bound to this holder. Holders are reused, so every setData
         * overwrites it, and a click reports the current value.
         */
        private int position;

        public InnerHolder(@NonNull View itemView) {

            super(itemView);

            imgCover = itemView.findViewById(R.id.img_card_item1_cover);
            tvBookName = itemView.findViewById(R.id.text_card_item1_book_name);
            tvBookIntroduction = itemView.findViewById(R.id.text_card_item1_book_introduction);
            tvBookAuthor = itemView.findViewById(R.id.text_card_item1_book_author);
            tvBookStatus = itemView.findViewById(R.id.text_card_item1_book_status);
            tvBookSize = itemView.findViewById(R.id.text_card_item1_book_size);

            // 使卡片可点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the card is tapped, so a listener set after the
                    // cards were bound still gets clicks. With no listener set, the tap is
                    // ignored.
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });

        }

        public void setData(Book book, int position) {

            this.position = position;

            Glide.with(mContext)
                    .load(book.coverImage)
                    .apply(options)
                    .into(imgCover);
            tvBookName.setText(book.bookName);
            tvBookIntroduction.setText(book.introduction);
            tvBookAuthor.setText(book.bookAuthor);
            tvBookStatus.setText(book.bookStatus);
            // Converted with String.valueOf so setText receives text; an int passed directly would
            // be looked up as a string resource id.
            tvBookSize.setText(String.valueOf(book.bookSize));
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
