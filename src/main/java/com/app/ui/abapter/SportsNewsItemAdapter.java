/*
 * Each row shows its item's title and time, shows the picture only when there is one, and opens
 * the item's url through WebViewActivity.getNewInstanceUrl when tapped. The adapter works on the
 * list it was given, and addData grows that list, using the items' equals to skip any it already
 * holds.
 */
package com.app.ui.abapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.R;
import com.app.bean.SportsNewsBean;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.view.xRecyclerView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * League news list; a row opens its article in WebViewActivity.
 */
public class SportsNewsItemAdapter extends xRecyclerView.xAdapter<SportsNewsItemAdapter.InfoHolder> {
    private final Context mContext;
    /**
     * The caller's list itself, not a copy, so it must support add for addData to work.
     */
    private final List<SportsNewsBean.ShowapiResBodyBean.ContentlistBean> mData;

    public SportsNewsItemAdapter(Context context, List<SportsNewsBean.ShowapiResBodyBean.ContentlistBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    protected int getxItemCount() {
        return mData.size();
    }

    @Override
    protected InfoHolder onCreatexViewHolder(ViewGroup viewGroup, int i) {
        return new InfoHolder(LayoutInflater.from(mContext).inflate(R.layout.listitem_ticket_info, viewGroup, false));
    }

    @Override
    protected void onBindxViewHolder(InfoHolder holder, int position) {
        SportsNewsBean.ShowapiResBodyBean.ContentlistBean bean = mData.get(position);
        holder.tvTicketName.setText(bean.getTitle());
        holder.tvNote.setText(bean.getTime());
        // Rows are reused, so both branches set visibility: a row that hid its picture shows it
        // again for an item that has one.
        if (TextUtils.isEmpty(bean.getImg())) {
            holder.imgLogo.setVisibility(View.GONE);
        } else {
            holder.imgLogo.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getImg()).into(holder.imgLogo);
        }
        // The listener captures the item at this position, and binding a reused row replaces the
        // listener.
        holder.itemView.setOnClickListener(v ->
                v.getContext().startActivity(WebViewActivity.getNewInstanceUrl(v.getContext(), bean.getUrl())));
    }

    /** Appends the items that the list does not hold yet, as NewsItemAdapter does. */
    public void addData(List<SportsNewsBean.ShowapiResBodyBean.ContentlistBean> data) {
        for (SportsNewsBean.ShowapiResBodyBean.ContentlistBean bean : data) {
            // contains compares with equals along the whole list; a repeat inside data itself is
            // dropped too, because its first copy is added before the second is checked.
            if (!mData.contains(bean)) {
                mData.add(bean);
            }
        }
        // Runs even when nothing was added, for example when a reloaded page holds only known
        // items.
        notifyDataSetChanged();
    }

    class InfoHolder extends RecyclerView.ViewHolder {
        TextView tvTicketName;
        TextView tvNote;
        ImageView imgLogo;

        InfoHolder(View itemView) {
            super(itemView);
            tvTicketName = itemView.findViewById(R.id.tvTicketName);
            tvNote = itemView.findViewById(R.id.tvNote);
            imgLogo = itemView.findViewById(R.id.logo_img);
        }
    }
}
