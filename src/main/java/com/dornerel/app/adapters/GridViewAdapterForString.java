/*
 * Shows a list of strings as simple text cells. The caller both receives taps and styles each cell
 * through one listener. On every bind, setData sets the text and then calls onSetData with the
 * position and the TextView, letting the caller, for instance, highlight chosen items. Both
 * callbacks call mListener without a null check, so setOnItemClickListener must be called before
 * the first bind or tap.
 */
package com.dornerel.app.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornerel.app.R;

import java.util.List;

/**
 * grid adapter, 传进来的是一个List<String> 比如阅读风味
 */
public class GridViewAdapterForString extends RecyclerView.Adapter<GridViewAdapterForString.InnerHolder> {
    /**
     * The list is kept by reference, and there is no update method here, so replacing the data
     * means creating a new adapter.
     */
    private List<String> mData;
    private OnItemClickListener mListener;

    public GridViewAdapterForString(List<String> data) {
        this.mData = data;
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
        View view = View.inflate(viewGroup.getContext(), R.layout.item_read_flavor, null);
        return new InnerHolder(view);
    }

    //RecyclerView会把一个视图拿到内部怎么处理叫做绑定 将数据绑定到holder上
    @Override
    public void onBindViewHolder(@NonNull InnerHolder innerHolder, int position) {
        // Every bind also passes through the listener's onSetData, so the listener must already be
        // set when the list first lays out.
        innerHolder.setData(mData.get(position), position);
        Log.d("onBindViewHolder", "第" + position + "个item");
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no bind and no onSetData call happens.
        return mData != null ? mData.size() : 0;
    }

    // 点击监听器接口定义
    public interface OnItemClickListener {
        void onItemClick(int position, View v);// item点击事件监听接口, 封装数据

        /**
         * Runs after the text is set, so the caller can change the text, color, or selected state
         * per position. It runs again whenever a recycled view is rebound.
         */
        void onSetData(int position, TextView v); // 绑定数据时调用
    }

    /**
     * Must be called before the adapter is attached, because both binding and clicking use this
     * listener unconditionally.
     */
    public void setOnItemClickListener(GridViewAdapterForString.OnItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
    }


    //自定义一个Holder 为了减少findViewById()的调用
    public class InnerHolder extends RecyclerView.ViewHolder {


        private final TextView tvItemReadFlavorText;
        /**
         * The position from the latest bind, read later by the click handler because holders are
         * reused for other rows.
         */
        private int mPosition;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);

            // 在此完成初始化操作
            tvItemReadFlavorText = itemView.findViewById(R.id.item_read_flavor_text);

            // 设置监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                // The listener must be non-null here, since it is called without a check.
                @Override
                public void onClick(View v) {
                    // item点击中
                    mListener.onItemClick(mPosition, v);
                }
            });
        }

        public void setData(String data, int position) {
            // Stored before onSetData runs, so the callback and any later tap see the same
            // position.
            this.mPosition = position;
            tvItemReadFlavorText.setText(data);

            // 交给外部设置该item的显示
            mListener.onSetData(mPosition, tvItemReadFlavorText);
        }

    }

}
