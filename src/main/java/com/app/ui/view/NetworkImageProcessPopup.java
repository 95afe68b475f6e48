/*
 * A popup for a long-pressed network image, built through create on top of BasePopup.
 * initAttributes sets its layout and default animation, and initViews binds the save and
 * search-pictures targets. showEverywhere picks one of four animations and shifts the touch point
 * so the popup is placed beside it. Clicks call the matching listener only when one is set.
 */
package com.app.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.app.bean.R;
import com.app.utils.ScreenUtils;

/**
 * 类描述：网络图片长按的时候处理
 */
public class NetworkImageProcessPopup extends BasePopup<NetworkImageProcessPopup> implements View.OnClickListener {
    private OnSaveImageListener mOnSaveImageListener;//保存图片
    private OnSearchMaterialListener mOnSearchMaterialListener;//搜索素材
    private OnSearchPicturesListener mOnSearchPicturesListener;//搜索图片
    private View mView;

    /**
     * Private, so instances come from create.
     */
    private NetworkImageProcessPopup(Context context) {
        setContext(context);
    }

    public static NetworkImageProcessPopup create(Context context) {
        return new NetworkImageProcessPopup(context);
    }


    public void setOnSaveImageListener(OnSaveImageListener onSaveImageListener) {
        mOnSaveImageListener = onSaveImageListener;
    }

    public void setOnSearchMaterialListener(OnSearchMaterialListener onSearchMaterialListener) {
        mOnSearchMaterialListener = onSearchMaterialListener;
    }

    public void setOnSearchPicturesListener(OnSearchPicturesListener onSearchPicturesListener) {
        mOnSearchPicturesListener = onSearchPicturesListener;
    }


    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_image_pop)
                //设置动画样式
                .setAnimationStyle(R.style.LeftTopPopAnim);
    }

    @Override
    protected void initViews(View view) {
        mView = view;
        view.findViewById(R.id.search_pictures).setOnClickListener(this);
        view.findViewById(R.id.img_save).setOnClickListener(this);
    }

    /**
     * 设置popupWindow展示的位置
     */
    public NetworkImageProcessPopup showEverywhere(View anchorView, int x, int y) {
        int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());

        // Branches are tried in order, and the first match wins. Example: popup 300x400, screen
        // 1080x1920, touch at (100,1700): 100<300 and 220<400, so y becomes 1300.
        if (x < getWidth() && screenHeight - y < getHeight()) {
            //X坐标不够    底部出现
            getPopupWindow().setAnimationStyle(R.style.LeftBottomPopAnim);
            y = y - getHeight();
        } else if (x + getWidth() > screenWidth && y + getHeight() > screenHeight) {
            //屏幕宽度、高度不包含PopupWindow的宽度  顶部出现
            getPopupWindow().setAnimationStyle(R.style.RightBottomPopAnim);
            x = x - getWidth();
            y = y - getHeight();

        } else if (x + getWidth() > screenWidth) {
            //X坐标不够    右侧出现
            getPopupWindow().setAnimationStyle(R.style.RightTopPopAnim);
            // Example: touch at (900,500) only overflows in width, so x becomes 600 and y stays.
            x = x - getWidth();

        } else {
            //左侧出现
            getPopupWindow().setAnimationStyle(R.style.LeftTopPopAnim);
            //靠近底部时上移
            if (y > 999) {
                y = y - 200;
            }

        }

        // With NO_GRAVITY, x and y are offsets from the window's top-left corner.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a registered listener, a click on that item does nothing.
        if (id == R.id.img_save) {
            if (mOnSaveImageListener != null) {
                mOnSaveImageListener.saveImage();
            }
        } else if (id == R.id.search_pictures) {
            if (mOnSearchPicturesListener != null) {
                mOnSearchPicturesListener.searchPictures();
            }
        }

    }

    //保存图片
    public interface OnSaveImageListener {
        void saveImage();
    }


    //搜索素材
    public interface OnSearchMaterialListener {
        void searchMaterial();
    }

    //搜索图片
    public interface OnSearchPicturesListener {
        void searchPictures();
    }
}
