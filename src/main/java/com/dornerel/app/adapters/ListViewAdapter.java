/*
 * Lists ContentItem entries as rows showing each chapter name. A tap on a row reports its bound
 * position through an optional listener. Each holder saves its position on bind for the click
 * handler to read. updateData swaps the list without refreshing, so the caller must notify the
 * RecyclerView.
 */
package com.dornerel.app.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornerel.app.R;
import com.dornerel.app.model.ContentItem;

import java.util.List;

public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.InnerHolder> {
    /**
     * Kept by reference. A null list is allowed and shows nothing.
     */
    private List<ContentItem> mData;
    private OnItemClickListener mOnItemClickListener;

    public ListViewAdapter(List<ContentItem> data) {
        mData = data;
    }

    /**
     * The item is inflated with a null parent, so the XML root's layout params are not resolved
     * against the RecyclerView.
     */
    @NonNull
    @Override
    //去绑定我对应的viewHolder
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //绑定ViewHolder,返回ViewHolder实例本体
        View view = View.inflate(viewGroup.getContext(), R.layout.item_content_list, null);
        return new InnerHolder(view);
    }

    //RecyclerView会把一个视图拿到内部怎么处理 叫做绑定
    @Override
    public void onBindViewHolder(@NonNull InnerHolder innerHolder, int position) {
        // setData is private to the holder, but the enclosing adapter can still call it because it
        // is a nested class.
        innerHolder.setData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, which keeps onBindViewHolder from reading it.
        return mData != null ? mData.size() : 0;
    }

    //自定义一个Holder 为了减少findViewById()的调用
    /**
     * item_content_list
     */
    public class InnerHolder extends RecyclerView.ViewHolder {

        private TextView tvChapterName;
        /**
         * The position from the latest bind, read by the click handler because holders are reused
         * for other rows.
         */
        private int mPosition;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);
            tvChapterName = itemView.findViewById(R.id.txt_item_content_list);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//注意 这里最好限制下点击时长, 不然可能会导致多次生成Activity
                    // Without a listener the tap is ignored.
                    if (mOnItemClickListener != null) {
                        //监听回调(传递点击的Item
                        mOnItemClickListener.onItemClick(mPosition);
                    }
                }

            });
        }

        //绑定数据
        private void setData(ContentItem data, int position) {
            this.tvChapterName.setText(data.chapterName);
            // Overwritten on each bind, so a tap reports the chapter currently shown in this
            // holder.
            this.mPosition = position;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 内部接口的规范
     * item点击事件监听接口
     */
    public interface OnItemClickListener {
        /**
         * Only the position is passed, so the caller resolves it against its own ContentItem list.
         */
        void onItemClick(int position); // item点击事件监听接口, 封装数据
    }

    // 更新数据(不会自动刷新)
    public void updateData(List<ContentItem> contentList) {
        // The reference is replaced without copying. The rows change after the caller notifies the
        // adapter.
        mData = contentList;
    }
}
