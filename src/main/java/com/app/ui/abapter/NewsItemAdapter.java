package com.app.ui.abapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.NewsItem;
import com.app.bean.R;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.view.xRecyclerView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * News list whose rows open the item's html link in WebViewActivity when clicked.
 */
public class NewsItemAdapter extends xRecyclerView.xAdapter<NewsItemAdapter.InfoHolder> {
    Context mContext;
    List<NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean> mData;

    /**
     * The caller's list is kept by reference until the first addData call replaces it.
     */
    public NewsItemAdapter(Context context, ArrayList<NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    protected int getxItemCount() {
        return mData.size();
    }

    @Override
    protected InfoHolder onCreatexViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.listitem_ticket_info, viewGroup,
                false);
        return new InfoHolder(inflate);
    }

    @Override
    protected void onBindxViewHolder(InfoHolder holder, int position) {
        NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean bean = mData.get(position);
        holder.tvTicketName.setText(bean.getTitle());
        holder.tvNote.setText(bean.getPubDate());
        holder.tvSource.setText(bean.getSource());
        // Holders are recycled, so visibility is set in both branches. Only the first image URL is
        // loaded.
        if (bean.getImageurls() != null && bean.getImageurls().size() > 0) {
            holder.imgLogo.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getImageurls().get(0).getUrl()).into(holder.imgLogo);
        } else {
            holder.imgLogo.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the html of the bean bound at this position when the click happens.
                v.getContext().startActivity(WebViewActivity.getNewInstance(v.getContext(), bean.getHtml()));
            }
        });
    }

    class InfoHolder extends RecyclerView.ViewHolder {

        TextView tvTicketName;
        TextView tvNote;
        TextView tvSource;
        ImageView imgLogo;

        public InfoHolder(View itemView) {
            super(itemView);
            tvTicketName = itemView.findViewById(R.id.tvTicketName);
            tvNote = itemView.findViewById(R.id.tvNote);
            tvSource = itemView.findViewById(R.id.tvSource);
            imgLogo = itemView.findViewById(R.id.logo_img);
        }
    }

    /**
     * Entries with empty html are dropped first, then duplicates across old and new items are
     * removed. After this call, mData is a new list and no longer the caller's list.
     */
    public void addData(List<NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean> data) {
        mData.addAll(removeNullHtml(data));
        mData = removeDuplicate(mData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the first occurrence and the original order, comparing with equals. Null or empty
     * input gives a new empty list. Each contains call scans the list, so cost grows with the
     * square of its size.
     */
    private List removeDuplicate(List list) {
        List listTemp = new ArrayList();
        if (list == null || list.size() == 0) {
            return listTemp;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!listTemp.contains(list.get(i))) {
                listTemp.add(list.get(i)); //向listTemp集合中添加数据
            }
        }
        return listTemp;
    }

    /**
     * Keeps only entries with non-empty html. Null or empty input gives a new empty list.
     */
    private List removeNullHtml(List list) {
        List listTemp = new ArrayList();
        if (list == null || list.size() == 0) {
            return listTemp;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(((NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean) list.get(i)).getHtml())) {
                listTemp.add(list.get(i)); //向listTemp集合中添加数据
            }
        }
        return listTemp;
    }
}
