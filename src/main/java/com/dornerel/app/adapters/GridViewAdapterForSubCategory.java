/*
 * Lists the child categories held in a BookCategoryInfo's listBookCategoryInfo, highlighting the
 * row at mSelectedPosition. After construction and after every updateData, buildIfNull guarantees
 * a non-null info object and a non-null child list. A tap reports the row's position through an
 * optional listener. A new selection becomes visible only after updateData plus a notify from the
 * caller.
 */
package com.dornerel.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornerel.app.R;
import com.dornerel.app.model.BookCategoryInfo;

import java.util.ArrayList;

public class GridViewAdapterForSubCategory extends RecyclerView.Adapter<GridViewAdapterForSubCategory.InnerHolder> {

    private BookCategoryInfo mCategoryInfo;
    /**
     * Compared with each bound position. A value with no matching row, such as -1, leaves every
     * row unhighlighted.
     */
    private int mSelectedPosition;
    private Context mContext;

    public GridViewAdapterForSubCategory(BookCategoryInfo categoryInfo, int position, Context context) {
        this.mCategoryInfo = categoryInfo;
        this.mSelectedPosition = position;
        this.mContext = context;

        // Runs after the fields are assigned, so a null argument is replaced before any bind reads
        // it.
        buildIfNull(); // 如果寄存没有内容，则构建
    }

    // 更新数据
    public void updateData(BookCategoryInfo categoryInfo, int position) {
        this.mCategoryInfo = categoryInfo;
        this.mSelectedPosition = position;

        // Repeats the null guard so that onBindViewHolder can read listBookCategoryInfo without
        // checks.
        buildIfNull();
    }

    // 如果寄存没有内容，则构建
    private void buildIfNull(){
        // A null info is replaced by an empty one, so the list shows zero rows instead of
        // throwing.
        if (mCategoryInfo == null) {
            mCategoryInfo = new BookCategoryInfo();
        }

        // Guards the child list separately, because an info object can arrive with no children.
        if (mCategoryInfo.listBookCategoryInfo == null) {
            mCategoryInfo.listBookCategoryInfo = new ArrayList<>();
        }
    }

    /**
     * The item is inflated with a null parent, so the XML root's layout params are not applied
     * against the RecyclerView.
     */
    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //绑定ViewHolder,返回ViewHolder实例本体
        View view = View.inflate(parent.getContext(), R.layout.item_sub_category, null);
        return new InnerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int position) {
         // Safe without null checks because buildIfNull has already run, and in range because
         // getItemCount uses this same list.
         holder.setData(mCategoryInfo.listBookCategoryInfo.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mCategoryInfo != null && mCategoryInfo.listBookCategoryInfo != null? mCategoryInfo.listBookCategoryInfo.size() : 0;
    }

    private OnItemClickListener mListener;

    // 点击事件 暴露给外部
    public void setOnClickListener(OnItemClickListener listener) {
        // Unlike the other adapters, this one names its setter setOnClickListener. The listener it
        // stores is read at tap time.
        this.mListener = listener;
    }

    // 自定义holder
    public class InnerHolder extends RecyclerView.ViewHolder {
        private final TextView tvContent;
        private final View viewIndicator;
        /**
         * The bound position, shadowing nothing outside. setData overwrites it on each bind.
         */
        private int position;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);
            // 在此完成初始化操作

            tvContent = itemView.findViewById(R.id.text_item_sub_category_content);
            viewIndicator = itemView.findViewById(R.id.view_item_sub_category_indicator);

            // 给itemView设置一个点击监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps before a listener is set are ignored.
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }

                }
            });
        }

        public void setData(BookCategoryInfo categoryInfo, int position) {
            // 选中的项显示主题色，其他的显示为另一种颜色

            this.position = position;

            // 设置显示的文本内容
            tvContent.setText(categoryInfo.categoryName);

            // For example, with mSelectedPosition 2, row 2 gets colorMain text and indicator, and
            // the other rows get colorGrey333 text and a colorGreyf5 indicator. Both branches set
            // both views, so a recycled holder drops its previous highlight.
            if (position == mSelectedPosition) {
                tvContent.setTextColor(mContext.getResources().getColor(R.color.colorMain)); // 选中颜色
                viewIndicator.setBackgroundColor(mContext.getResources().getColor(R.color.colorMain)); // 选中指示条颜色

            } else {
                tvContent.setTextColor(mContext.getResources().getColor(R.color.colorGrey333)); // 普通字体黑色
                viewIndicator.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreyf5)); // 普通指示条灰色
            }

        }
    }

    // 点击监听接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
