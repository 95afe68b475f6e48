/*
 * Binds a list of Book objects to grid cells that show the book name, a cover loaded through
 * Glide, and a selected or unselected look. That look depends on whether the book's id appears in
 * a separate list of selected ids. The caller owns both lists and receives clicks through
 * OnItemClickListener, which gets the bound position and the clicked view. Nothing here ever adds
 * to or removes from the selection list, so toggling a book is up to the caller. After changing
 * the lists, the caller must notify the RecyclerView before the rows redraw.
 */
package com.dornerel.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornerel.app.R;
import com.dornerel.app.model.Book;

import java.util.List;

/**
 * 书架管理界面/书籍管理界面/Book Manage
 * 然而对应的bean是Book
 */
public class GridViewAdapterBookShelfManage extends RecyclerView.Adapter<GridViewAdapterBookShelfManage.InnerHolder> {
    private final Context mContext;
    private List<Book> mData;
    /**
     * Ids of the selected books, matched against Book.bookId with indexOf, which uses equals.
     * Order does not matter, and a repeated id still marks just that one book. It must not be
     * null, because the constructor and setData both read it.
     */
    private List<String> mSelected;
    private OnItemClickListener mOnItemClickListener;// 点击监听器;

    public GridViewAdapterBookShelfManage(List<Book> data, List<String> selected, Context context) {
        mData = data;
        mSelected = selected;
        mContext = context;

        // Logs the initial selection, which also means a null selected list throws
        // NullPointerException right here.
        Log.d("Adapter", mSelected.toString());
    }

    // 更新数据(不会自动刷新)
    public void updateData(List<Book> data, List<String> selected) {
        // Only the references are swapped, so the old rows stay on screen until the caller calls
        // one of the notify methods.
        mData = data;
        mSelected = selected;
    }

    /**
     * The item is inflated with a null parent, so layout params on the XML root are not resolved
     * against the RecyclerView.
     */
    @NonNull
    @Override
    //去绑定我对应的viewHolder
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //绑定ViewHolder,返回ViewHolder实例本体
        View view = View.inflate(viewGroup.getContext(), R.layout.item_bookshelf_manage, null);
        return new InnerHolder(view);
    }

    //RecyclerView会把一个视图拿到内部怎么处理叫做绑定 将数据绑定到holder上
    @Override
    public void onBindViewHolder(@NonNull InnerHolder innerHolder, int position) {
        // The position indexes mData directly and stays in range, because getItemCount reports
        // mData's size.
        innerHolder.setData(mData.get(position), position);
        Log.d("onBindViewHolder", "第" + position + "个item");
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never called and never reads the
        // null list.
        return mData != null ? mData.size() : 0;
    }

    //自定义一个Holder 为了减少findViewById()的调用
    class InnerHolder extends RecyclerView.ViewHolder {

        // 声明视图
        private TextView textViewBookName;
        private ImageView imageViewCoverImage;
        private ImageView imageViewSelector;
        private FrameLayout frameCoverImage;
        /**
         * Holds the adapter position last bound to this recycled holder. The click listener reads
         * it at click time, so a click reports the row currently shown.
         */
        private int mPosition;

        // InnerHolder的构造方法中就是对视图实例的初始化和监听器的设置以及一些初始化操作.
        InnerHolder(@NonNull View itemView) {
            super(itemView);
            //得到布局中的控件
            textViewBookName = itemView.findViewById(R.id.item_bookshelf_manage_book_name);
            imageViewCoverImage = itemView.findViewById(R.id.item_bookshelf_manage_cover_image);
            imageViewSelector = itemView.findViewById(R.id.item_bookshelf_manage_selector);
            frameCoverImage = itemView.findViewById(R.id.item_bookshelf_manage_cover_frame);

            //设置监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//注意 这里最好限制下点击时长, 不然可能会导致多次生成Activity
                    // Clicks that arrive before a listener is set are silently dropped.
                    if (mOnItemClickListener != null) {
                        //监听回调(传递点击的Item
                        mOnItemClickListener.onItemClick(mPosition, v);
                    }
                }

            });

        }

        //绑定数据
        void setData(Book data, int position) {
            // Stored first so that a click during the async image load already reports the new
            // row.
            mPosition = position;
            //设置书籍名称TextView，其内容为相应书籍的名称
            textViewBookName.setText(data.bookName);

            //设置ImageView的封面图片显示，这里用Glide框架，实现封面图片的加载和显示
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.bookshelf_manage_cover)
                    .error(R.drawable.bookshelf_manage_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            // Glide ties the request to mContext, shows the placeholder while loading and the same
            // drawable on error, and caches every version of the image on disk.
            Glide.with(mContext).load(data.coverImage)
                    .apply(options)
                    .into(imageViewCoverImage);

            //设置选择器ImageView和封面框的选中状态，用户对书籍管理的选取记录也由此得以体现
            imageViewSelector.setImageResource(R.drawable.bookshelf_manage_selector);
            // For example, with selected ids ["b2","b7"], bookId "b7" gives index 1, so the
            // selector and the frame are both set selected, while "b3" gives -1 and both are
            // cleared. Both branches are set explicitly because a recycled holder would otherwise
            // keep the previous book's state.
            int index = mSelected.indexOf(data.bookId);
            if (index >= 0) { // -1表示字符串列表中没有data.bookId，则该data.bookId对应的书籍并未被用户选中
                imageViewSelector.setSelected(true);
                frameCoverImage.setSelected(true);
            } else {
                imageViewSelector.setSelected(false);
                frameCoverImage.setSelected(false);
            }
        }
    }

    // 点击监听器接口定义
    public interface OnItemClickListener {
        /**
         * The view argument is the whole item view that was clicked, so the caller can change its
         * look directly.
         */
        void onItemClick(int position, View view); // item点击事件监听接口, 封装数据
    }

}
