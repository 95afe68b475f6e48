/*
 * Shows a swipeable, full-screen gallery of images whose URLs arrive in the launching Intent, with
 * a caption under them. getNewInstance packs the URLs and caption into the Intent. onCreate reads
 * them back, inflates one page view per URL through initViewSize and hands views and URLs to the
 * inner adapter, which pairs them by index. Tapping a photo calls OnItemClickListener, which
 * toggles the caption. Long-pressing opens a save-image dialog at the last touch point recorded by
 * TouchFrameLayout. Glide loads each image when its page is created and clears it when the page is
 * destroyed.
 */
package com.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.R;
import com.app.ui.view.BaseOnPageChangeListener;
import com.app.ui.view.PhotoViewPager;
import com.app.ui.view.TouchFrameLayout;
import com.app.utils.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPictureActivity extends AppCompatActivity {

    private ArrayList<String> mUrls;
    private String mTitle;
    /**
     * Intent extra keys that getNewInstance writes and onCreate reads, so both sides must go
     * through these constants.
     */
    public static String URLS = "urls";
    public static String TITLE = "title";
    /**
     * One pre-inflated page per URL at the same index as mUrls; the adapter reuses these instances
     * instead of inflating in instantiateItem.
     */
    private List<View> mPictureViews;
    /**
     * Starts true because the caption is visible after setContentView, so the first tap hides it.
     */
    private boolean isShowFlag = true;

    /**
     * The list size becomes the page count, e.g. three URLs give three pages; the caller starts
     * the returned Intent.
     */
    public static Intent getNewInstance(Context context, String title, ArrayList<String> urls) {
        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putStringArrayListExtra(URLS, urls);
        intent.putExtra(TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_picture_view);
        findViewById(R.id.picture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The URLS extra is required, since its size is read a few lines below.
        mUrls = getIntent().getStringArrayListExtra(URLS);
        mTitle = getIntent().getStringExtra(TITLE);
        PhotoViewPager mPictureViewPager = findViewById(R.id.vp_big_picture);
        final TextView t = findViewById(R.id.tv_picture_disc);
        t.setText(mTitle);
        // Must run before the adapter is built, because the adapter keeps this list and takes its
        // page count from it.
        initViewSize(mUrls.size());
        // Only delegates to the base listener, so changing pages leaves the caption as it is.
        BaseOnPageChangeListener mViewPagerListener = new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        };
        mPictureViewPager.addOnPageChangeListener(mViewPagerListener);
        PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(this, mPictureViews, mUrls);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick() {
                // Each tap flips between INVISIBLE and VISIBLE; INVISIBLE keeps the caption's
                // layout space, so the photo does not shift.
                if (isShowFlag) {
                    t.setVisibility(View.INVISIBLE);
                    isShowFlag = false;
                } else {
                    t.setVisibility(View.VISIBLE);
                    isShowFlag = true;
                }
            }
        });
        mPictureViewPager.setAdapter(adapter);
    }

    private void initViewSize(int size) {
        mPictureViews = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Inflated with no parent because the pager attaches the view later, in
            // instantiateItem.
            View pictureView = LayoutInflater.from(this).inflate(R.layout.big_picture_layout, null);
            mPictureViews.add(pictureView);
        }
    }

    /**
     * Inner, not static, so it can pass BigPictureActivity.this to Glide and tie loads to the
     * activity's lifecycle.
     */
    public class PictureViewPagerAdapter extends PagerAdapter {

        private List<View> mPictureViews;
        private List<String> mPictureLists;
        private Context mContext;
        /**
         * Last touch point, written by the TouchFrameLayout listener and read by the long-press
         * handler; one pair serves all pages, so it holds whichever page was touched last.
         */
        private float mTouchX = 0, mTouchY = 0;
        private OnItemClickListener mClickListener;

        public PictureViewPagerAdapter(Context context, List<View> pictureViews, List<String> pictureList) {
            this.mPictureViews = pictureViews;
            this.mContext = context;
            this.mPictureLists = pictureList;
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.mClickListener = clickListener;
        }

        @Override
        public int getCount() {
            // Counts views, not URLs; onCreate builds both lists with the same size.
            return mPictureViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up by position instead of using object; it is the same instance
            // instantiateItem returned.
            View view = mPictureViews.get(position);
            PhotoView pv = view.findViewById(R.id.img_big_picture);
            if (pv != null) {
                // Cancels any pending load and releases the image so a page that has left the
                // pager holds no bitmap.
                Glide.with(BigPictureActivity.this).clear(pv);
            }
            container.removeView(mPictureViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View view = mPictureViews.get(position);
            // Views are reused, so destroyItem must have removed this one before it is added
            // again; adding a view that still has a parent throws IllegalStateException.
            container.addView(view);
            PhotoView pv = view.findViewById(R.id.img_big_picture);
            final String bigPicture = mPictureLists.get(position);
            // With DiskCacheStrategy.NONE nothing is written to disk, so a page created again
            // loads from memory or from the source. The placeholder shows while loading and also
            // on failure.
            Glide.with(BigPictureActivity.this)
                    .load(bigPicture)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.img_placeholder)
                    .into(pv);
            pv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mClickListener != null) {
                        mClickListener.OnItemClick();
                    }
                }
            });
            // Only pages whose root is a TouchFrameLayout report touches; otherwise mTouchX and
            // mTouchY keep their last values, 0 and 0 at first.
            if (view instanceof TouchFrameLayout) {
                TouchFrameLayout touchFrameLayout = (TouchFrameLayout) view;
                touchFrameLayout.setTouchFrameLayoutListener(new TouchFrameLayout.TouchFrameLayoutListener() {

                    @Override
                    public void touch(float x, float y) {
                        mTouchX = x;
                        mTouchY = y;
                    }
                });
            }
            pv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageUtil.showSaveImageDialog(v, bigPicture, null, mTouchX, mTouchY);
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
            return view;
        }
    }

    /**
     * Callback the adapter fires on every photo tap; the activity uses it to toggle the caption.
     */
    interface OnItemClickListener {
        void OnItemClick();
    }
}
