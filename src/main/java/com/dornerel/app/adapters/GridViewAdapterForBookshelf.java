/*
 * Binds Book objects to bookshelf grid cells showing the name and a Glide-loaded cover. A tap and
 * a long press each report the row's position through their own optional listener. Each holder
 * keeps the position from its latest bind in mPosition, and both listeners read that field when
 * fired. updateData only swaps the list, so the caller must also notify the RecyclerView.
 */
package com.dornerel.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

public class GridViewAdapterForBookshelf extends RecyclerView.Adapter<GridViewAdapterForBookshelf.InnerHolder> {
    private final Context mContext;
    private List<Book> mData;
    private OnItemClickListener mOnItemClickListener;// 点击监听器;
    /**
     * Optional callback for long presses. When it is null, a long press is still consumed.
     */
    private OnItemLongClickListener mOnItemLongClickListener;

    public GridViewAdapterForBookshelf(List<Book> data, Context context) {
        mData = data;
        mContext = context;
    }

    // 更新数据(不会自动刷新)
    public void updateData(List<Book> data) {
        // Only the reference is replaced, so visible rows keep the old books until notify is
        // called.
        mData = data;
    }

    /**
     * The item is inflated with a null parent, so the XML root's layout params are not applied
     * against the RecyclerView.
     */
    @NonNull
    @Override
    //去绑定我对应的viewHolder
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //绑定ViewHolder,返回ViewHolder实例本体
        View view = View.inflate(viewGroup.getContext(), R.layout.item_bookshelf, null);
        return new InnerHolder(view);
    }

    //RecyclerView会把一个视图拿到内部怎么处理叫做绑定 将数据绑定到holder上
    @Override
    public void onBindViewHolder(@NonNull InnerHolder innerHolder, int position) {
        // The index is in range because getItemCount uses the size of this same mData.
        innerHolder.setData(mData.get(position), position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    //设置长点击的监听
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
        mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        // Returns zero when no list has been set, so no bind reads a null list.
        return mData != null ? mData.size() : 0;
    }

    //自定义一个Holder 为了减少findViewById()的调用
    class InnerHolder extends RecyclerView.ViewHolder {

        // 声明视图
        private TextView textViewBookName;
        private ImageView imageViewCoverImage;

        // InnerHolder的构造方法中就是对视图实例的初始化和监听器的设置以及一些初始化操作.
        InnerHolder(@NonNull View itemView) {
            super(itemView);
            //得到布局中的控件
            textViewBookName = itemView.findViewById(R.id.item_bookshelf_book_name);
            imageViewCoverImage = itemView.findViewById(R.id.item_bookshelf_cover_image);

            //设置监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//注意 这里最好限制下点击时长, 不然可能会导致多次生成Activity
                    if (mOnItemClickListener != null) {
                        //监听回调(传递点击的Item
                        mOnItemClickListener.onItemClick(mPosition);
                    }
                }

            });

            //设置长点击的监听器
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null){
                        mOnItemLongClickListener.onItemLongClick(mPosition);
                    }
                    // Returns true whether or not a listener is set. The long press is therefore
                    // always consumed, and no ordinary click fires after it.
                    return true;
                }

            });

        }

        /**
         * Declared after the constructor, but it is still the field both listeners read. setData
         * overwrites it on each bind of this recycled holder.
         */
        private int mPosition;

        //绑定数据
        void setData(Book data, int position) {
            //设置书籍名称TextView，其内容为相应书籍的名称
            textViewBookName.setText(data.bookName);
            //设置ImageView的封面图片显示，这里用Glide框架，实现封面图片的加载和显示
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.bookshelf_manage_cover)
                    .error(R.drawable.bookshelf_manage_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            // The request uses the placeholder while loading and the same drawable on failure,
            // caches all image versions on disk, and runs at high priority.
            Glide.with(mContext).load(data.coverImage)
                    .apply(options)
                    .into(imageViewCoverImage);
            // Assigned after the image request starts. A click always comes later on the main
            // thread, so it already sees this value.
            mPosition = position;
        }
    }

    /**
     * 内部接口的规范
     * item点击事件监听接口, 封装数据
     */
    public interface OnItemClickListener {
        /**
         * Receives only the position, so the caller looks the Book up in its own list.
         */
        void onItemClick(int position);
    }
    /**
     * 内部接口的规范
     * item长点击事件监听接口, 封装数据
     */
    public interface OnItemLongClickListener {
        /**
         * Called alongside the consumed long press. Only the position is passed.
         */
        void onItemLongClick(int position);
    }

}
