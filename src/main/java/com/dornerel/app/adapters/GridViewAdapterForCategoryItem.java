/*
 * Shows BookCategoryInfo entries as grid items with a cover from imageUrl, a name, and a subtitle.
 * Taps on the item's container report the bound position through an optional listener. The Glide
 * options are built once in the constructor and shared by all binds. updateData replaces the list
 * without notifying the RecyclerView.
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
import com.dornerel.app.model.BookCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Category列表
 */
public class GridViewAdapterForCategoryItem extends RecyclerView.Adapter<GridViewAdapterForCategoryItem.InnerHolder> {

    /**
     * The empty initial list is replaced by the constructor argument, which may be null.
     * getItemCount then reports zero.
     */
    private List<BookCategoryInfo> mData = new ArrayList<>();
    private Context mContext = null;
    /**
     * The same options are reused for every cover: center crop, a placeholder and error drawable,
     * full disk caching, and high priority.
     */
    private final RequestOptions options;

    public GridViewAdapterForCategoryItem(List<BookCategoryInfo> data, Context context) {

        mData = data;
        mContext = context;

        //初始化相应的设置
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bookshelf_manage_cover)
                .error(R.drawable.bookshelf_manage_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//将图片缓存在本地(硬盘缓存)
                .priority(Priority.HIGH);

    }

    /**
     * Only the reference changes, so the caller must notify the adapter for the grid to show the
     * new categories.
     */
    public void updateData(List<BookCategoryInfo> categoryInfos) {
        mData = categoryInfos;
    }

    /**
     * This inflates with the parent and attachToRoot false, so the item's layout params come from
     * the RecyclerView.
     */
    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //绑定ViewHolder,返回ViewHolder实例本体
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new InnerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int position) {
        // The position indexes mData directly, which getItemCount keeps in range.
        holder.setData(mData.get(position), position);
        Log.d("onBindViewHolder", "第" + position + "个item");
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, which prevents any bind from running.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Null until setOnItemClickListener is called. While it is null, taps do nothing.
     */
    private OnItemClickListener mListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    // 自定义一个Holder
    public class InnerHolder extends RecyclerView.ViewHolder {
        private int mPosition;

        // 定义要显示的控件
        private final ImageView imgCategoryCover;
        private final TextView tvCategoryName;
        private final TextView tvCategorySubtitle; //节选
        /**
         * Clicks are attached to this container rather than to itemView, so only taps inside it
         * reach the listener.
         */
        private final LinearLayout llCategory; //整个容器

        public InnerHolder(@NonNull View itemView) {
            super(itemView);
            //通过相应的id绑定控件
            tvCategoryName = itemView.findViewById(R.id.text_item_category_name);
            imgCategoryCover = itemView.findViewById(R.id.img_item_category_cover);
            tvCategorySubtitle = itemView.findViewById(R.id.text_item_category_subtitle);
            llCategory = itemView.findViewById(R.id.ll_item_category);
            //设置监听器
            llCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap is dropped.
                    if (mListener != null) {
                        mListener.onItemClick(mPosition);
                    }
                }
            });
        }

        public void setData(BookCategoryInfo data, int position) {
            // Saved before the async image load, so a tap always reports the row this holder last
            // displayed.
            mPosition = position;
            // 图片加载
            Glide.with(mContext).load(data.imageUrl).apply(options).into(imgCategoryCover);
            // Name and subtitle are set directly from the model on every bind, replacing any text
            // from a recycled row.
            tvCategoryName.setText(data.categoryName);
            tvCategorySubtitle.setText(data.subTitle);
        }
    }


    public interface OnItemClickListener {
        /**
         * Only the position is passed, so the caller resolves it against its own category list.
         */
        void onItemClick(int position);
    }
}
