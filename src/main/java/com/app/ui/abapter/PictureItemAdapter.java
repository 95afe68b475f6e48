package com.app.ui.abapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.app.bean.PictureQuery;
import com.app.bean.R;
import com.app.ui.activity.BigPictureActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picture galleries. Each cell shows the first image's middle-size URL, and a click opens every
 * big URL in BigPictureActivity.
 */
public class PictureItemAdapter extends RecyclerAdapter<PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean> {

    public PictureItemAdapter(Context context) {
        super(context);
    }

    public PictureItemAdapter(Context _context, PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean[] _data) {
        super(_context, _data);

    }

    public PictureItemAdapter(Context _context, List<PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean> _data) {
        super(_context, _data);
    }

    @Override
    public BaseViewHolder<PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new PictureItemHolder(parent);
    }

    class PictureItemHolder extends BaseViewHolder<PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean> {

        private ImageView img_;
        private TextView title;

        public PictureItemHolder(ViewGroup parent) {
            super(parent, R.layout.picture_item);
        }

        @Override
        public void setData(PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean object) {
            super.setData(object);
            // Needs a non-empty getList. The first entry's middle URL decides whether the cell
            // shows.
            String s = object.getList().get(0).getMiddle();
            // Only URLs ending in .jpg, .jpeg or .png, in any case, are shown.
            String type = s.toLowerCase(Locale.ROOT);
            if (!(type.endsWith(".jpg") || type.endsWith(".jpeg") || type.endsWith(".png"))) {
                title.setVisibility(View.GONE);
                img_.setVisibility(View.GONE);
                return;
            }
            // Recycled holders may have been hidden earlier, so both views are shown again here.
            title.setVisibility(View.VISIBLE);
            img_.setVisibility(View.VISIBLE);
            title.setText(object.getTitle());
            Glide.with(PictureItemAdapter.this.getContext()).load(s).into(img_);

        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            // Views are looked up here so that setData can use them.
            img_ = findViewById(R.id.img_);
            title = findViewById(R.id.title);
        }

        @Override
        public void onItemViewClick(PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean object) {
            super.onItemViewClick(object);

            // Big URLs keep list order, so the viewer shows images in gallery order.
            ArrayList<String> urls = new ArrayList<>();
            for (PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean.ListBean bean : object.getList()) {
                urls.add(bean.getBig());
            }
            Intent intent = BigPictureActivity.getNewInstance(PictureItemAdapter.this.getContext(), object.getTitle(), urls);
            PictureItemAdapter.this.getContext().startActivity(intent);
        }
    }
}
