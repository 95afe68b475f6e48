/*
 * Shows each Book as a card with a Glide-loaded cover, the book name, and the author. Taps on the
 * card's container report the bound position through an optional listener. The Glide options are
 * built once in the constructor and reused for every bind. updateData only swaps the list, so
 * refreshing the view is the caller's job.
 */
package com.dornerel.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornerel.app.R;
import com.dornerel.app.model.Book;

import java.util.List;

public class GridViewAdapterForCardItem3 extends RecyclerView.Adapter<GridViewAdapterForCardItem3.InnerHolder> {
    private List<Book> mBookList;
    private Context mContext;

    // 用于加载图片的配置项
    private final RequestOptions options;

    /**
     * Both the list and the context are kept as given. The context is later passed to Glide.with
     * for every cover load.
     */
    public GridViewAdapterForCardItem3(List<Book> bookList, Context context) {
        mBookList = bookList;
        mContext = context;

        // 加载读取设置Glide配置
        options = new RequestOptions()
                .centerCrop() // 中心剪裁，如果View大小和原图大小不一致的话，会对原图进行裁剪
                .placeholder(R.drawable.bookshelf_manage_cover) // 占位符
                .error(R.drawable.bookshelf_manage_cover) // 异常占位符
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 磁盘缓存所有版本的图片
                .priority(Priority.HIGH);// 优先级, 图片同时加载时的级别, 先渲染级别高的


    }

    // 更新数据(不会自动刷新)
    public void updateData(List<Book> mBookList) {
        // Swaps only the reference. Rows change once the caller notifies the adapter.
        this.mBookList = mBookList;
    }

    /**
     * This inflates with the parent and attachToRoot false, so the card's XML layout params are
     * resolved against the RecyclerView without attaching the view twice.
     */
    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //绑定ViewHolder,返回ViewHolder实例本体
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item3, parent, false);
        return new InnerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int position) {
        // Safe in range because getItemCount reports this list's size.
        holder.setData(mBookList.get(position), position);
        Log.d("onBindViewHolder", "第" + position + "个item");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never reads it.
        return mBookList != null ? mBookList.size() : 0;
    }

    // 声明一个RecyclerView点击监听器， item点击事件
    private OnItemClickListener mListener;

    // 当想要设置item点击(这里是书籍),在外部调用, 设置监听,回调当前position
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // It may be set at any time, because the click handler reads mListener only when a tap
        // arrives.
        mListener = onItemClickListener;
    }

    // 内部类
    public class InnerHolder extends RecyclerView.ViewHolder {
        /**
         * The position from the latest bind. The click listener reads it later, since holders are
         * reused for other rows.
         */
        private int mPosition;

        // 定义要显示的控件
        private final ImageView imgCover; // 书籍封面
        private final TextView tvBookName;
        private final TextView tvBookPopularity;
        /**
         * Clicks are attached to this container rather than to itemView, so only taps inside it
         * are reported.
         */
        private final LinearLayout llCardItem3;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);
            // 在此完成初始化操作
            llCardItem3 = itemView.findViewById(R.id.ll_card_item3);
            imgCover = itemView.findViewById(R.id.img_card_item3_cover);
            tvBookName = itemView.findViewById(R.id.text_card_item3_book_name);
            tvBookPopularity = itemView.findViewById(R.id.text_card_item3_book_popularity);
            llCardItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (mListener != null) {
                        mListener.onItemClick(mPosition);
                    }
                }
            });
        }

        public void setData(Book data, int position) {
            // Stored before the image load begins, so a tap reports this row even while the cover
            // is still loading.
            mPosition = position;

            // 图片加载
            Glide.with(mContext).load(data.coverImage).apply(options).into(imgCover);

            // 设置其余文本内容的显示
            tvBookName.setText(data.bookName);
            // The book's author, not any popularity number, is what fills this text view.
            tvBookPopularity.setText(data.bookAuthor);
        }
    }

    // 点击监听器接口定义
    public interface OnItemClickListener {
        /**
         * Only the position is passed, so the caller resolves it against its own book list.
         */
        void onItemClick(int position);// item点击事件监听接口, 封装数据
    }
}
