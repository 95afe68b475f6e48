/*
 * A user-center tab that shows the signed-in user held in MyApp.user and routes taps on its rows
 * to other screens. onViewCreated works out isLogin from the "no_login" userId, paints the host's
 * fake status bar, binds the views and listeners, then fills them with user data; initViews must
 * come before initViewsData because the second writes into fields the first assigns. Screens
 * opened for a result report back through onActivityResult, which repaints by re-reading
 * MyApp.user or by fetching the user from the server. A version check can lead, through a dialog
 * and a storage-permission check, to doUpdate downloading an APK.
 */
package com.dornerel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornerel.app.model.AppInfo;
import com.dornerel.app.model.User;
import com.dornerel.app.util.AppUtils;
import com.dornerel.app.util.HttpReturn.UserInfoReturn;
import com.dornerel.app.util.MyCardHelper;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick can dispatch every tappable row by view id.
 */
public class FragmentTab4UserCenter extends Fragment implements View.OnClickListener {
    //activity跳转的requestCode
    public static final int requestCodeForReadHistory = 1;
    /**
     * The request codes are distinct so onActivityResult can tell which launched screen returned.
     */
    public static final int requestCodeForLogin = 2;
    public static final int requestCodeForTaskCenter = 3;
    public static final int requestCodeForMembership = 4;

    /**
     * Recomputed from MyApp.user.userId in onViewCreated, initViewsData and updateUserInfo. It is
     * set directly to true only after a successful login result. ReadFlavor and Login read the
     * last value stored here.
     */
    private boolean isLogin = false; //进入时判断，退出会员中心后更新isLogin

    // 顶部工具栏
    private LinearLayout llUserHiddenTopBar;
    private TextView tvUserHiddenTopBarMine;
    private View viewUserHiddenTopBarLine;
    // 滚动区域
    private NestedScrollView scrollUser;
    // 个人信息区域
    private ImageView imgUserHeadLogo;
    private LinearLayout llUserName;
    private TextView tvUserNameMain;
    private ImageView imgUserIsVip;
    private LinearLayout llUserAttend;
    private TextView tvUserAttend;

    private RelativeLayout rlUserMembership;
    private TextView tvUserVipTitleMain;
    private TextView tvUserVipTitleSub;
    private TextView tvUserVipEnter;

    private LinearLayout llUserCardItemTask;
    private LinearLayout llUserCardItemReadFlavor;
    private LinearLayout llUserCardItemReadHistory;
    private LinearLayout llUserCardItemUserHelp;
    private LinearLayout llUserCardItemFeedback;
    private LinearLayout llUserCardItemVersionUpdate;
    private LinearLayout llUserCardItemAboutUs;

    // 认证方式 绑定状态
    private TextView tvUserPhoneNumber;
    private TextView tvUserPhoneBind;
    private TextView tvUserWechatNumber;
    private TextView tvUserWechatBind;

    // 用于版本更新
    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_tab4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyApp application = (MyApp) getActivity().getApplication();
        // A userId of "no_login" marks a guest; any other id counts as signed in.
        isLogin = MyApp.user.userId.equals("no_login") ? false : true;//userId不为no_login即已登录
        initStatusBar();
        initViews(view);
        // Needs the fields bound by initViews on the line before, or it would write into null
        // views.
        initViewsData();
        initFragmentManager();
    }

    private void initStatusBar() {
        // 沉浸式状态栏，透明效果，占位view设置纯色背景
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            View viewFakeStatusBar = mainActivity.getViewFakeStatusBar();
            // The host draws its own status-bar placeholder view; this tab colours it white each
            // time it becomes visible.
            viewFakeStatusBar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Shared Glide options for the avatar: the bookshelf cover drawable is shown while loading and
     * on failure, and all image data is disk-cached.
     */
    RequestOptions options = new RequestOptions()
            .fitCenter()
            .placeholder(R.drawable.bookshelf_manage_cover)//图片渲染没出来之前,显示的图
            .error(R.drawable.bookshelf_manage_cover)//图片地址不对,或下载失败,显示的图
            .diskCacheStrategy(DiskCacheStrategy.ALL)//将原始图片全缓存,防止图片地址变换
            .priority(Priority.HIGH);//优先显示

    private void initViewsData() {
        // Re-derived here so every refresh path reflects whatever user object MyApp.user holds
        // now.
        isLogin = MyApp.user.userId.equals("no_login") ? false : true;
        // For a guest nothing is touched, so the views keep whatever they already show.
        if (isLogin == true) {
            User user = MyApp.user;
            //图片
            String head_logo = user.userImage;
            // A null avatar URL skips the load and leaves the current image in place.
            if (head_logo != null) Glide.with(getContext()).load(head_logo).apply(options).into(imgUserHeadLogo);
            //昵称
            tvUserNameMain.setText(user.userName);
            //签到
            if (user.isSignedToday) tvUserAttend.setText("已签到");
            else tvUserAttend.setText("签到");

            //时间格式化
            SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
            // Stays empty when there is no end time, so a member without one sees "有效期至: "
            // followed by nothing.
            String strTime = "";
            if (user.membershipEndTime != null) {
                strTime = simpleDateFormat.format(user.membershipEndTime);
                // Debug output of the three user timestamps and the current time, all in epoch
                // milliseconds.
                Log.d("日期1", String.valueOf(user.lastLoginTime.getTime()));
                Log.d("日期2", String.valueOf(user.validityTime.getTime()));
                Log.d("日期3", String.valueOf(user.membershipEndTime.getTime()));
                Log.d("日期4", String.valueOf(new Date().getTime()));
            }


            //判断是否是会员
            if (user.isMembership == true) {
                imgUserIsVip.setImageResource(R.mipmap.ic_vip_true);
                //到期时间
                tvUserVipTitleSub.setText("有效期至: " + strTime);
                tvUserVipEnter.setText("立即续期");
            }
            //手机
            if (user.phoneNumber != null) {
                //提前获取所有padding
                int pBottom = tvUserPhoneBind.getPaddingBottom();
                int pTop = tvUserPhoneBind.getPaddingTop();
                int pLeft = tvUserPhoneBind.getPaddingLeft();
                int pRight= tvUserPhoneBind.getPaddingRight();

                tvUserPhoneBind.setText("已绑定");//下面一定把padding重新设定
                tvUserPhoneBind.setTextColor(getResources().getColor(R.color.colorMain));//字的颜色
                tvUserPhoneBind.setBackgroundResource(R.drawable.shape_bg_white_line_maincolor_round_11);//背景已设
                tvUserPhoneBind.setPadding(pLeft, pTop, pRight, pBottom);
                tvUserPhoneNumber.setText("手机号: " + user.phoneNumber);
            }
            //微信
            if (user.weChat != null) {
                // Same padding save-and-restore as the phone badge, for the WeChat badge.
                int pBottom = tvUserWechatBind.getPaddingBottom();
                int pTop = tvUserWechatBind.getPaddingTop();
                int pLeft = tvUserWechatBind.getPaddingLeft();
                int pRight= tvUserWechatBind.getPaddingRight();

                tvUserWechatBind.setText("已绑定");
                tvUserWechatBind.setTextColor(getResources().getColor(R.color.colorMain));//字的颜色
                tvUserWechatBind.setBackgroundResource(R.drawable.shape_bg_white_line_maincolor_round_11);//背景已设
                tvUserWechatBind.setPadding(pLeft, pTop, pRight, pBottom);
                tvUserWechatNumber.setText("微信号: " + user.userName);
            }

        }
    }

    private void initViews(View view) {
        // 顶部工具栏 需要实现用户滚动处理
        llUserHiddenTopBar = view.findViewById(R.id.ll_user_hidden_top_bar);
        tvUserHiddenTopBarMine = view.findViewById(R.id.text_user_hidden_top_bar_mine);
        viewUserHiddenTopBarLine = view.findViewById(R.id.view_user_hidden_top_bar_line);
        // The compact bar starts hidden and only appears once the scroll passes 30 pixels.
        llUserHiddenTopBar.setVisibility(View.INVISIBLE); // 默认设置工具栏隐藏
        // 滚动区域 需要实现用户滚动处理
        scrollUser = view.findViewById(R.id.scroll_user);
        scrollUser.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // Example: y = 135 gives alpha (135 - 20) / 230 = 0.5 and the bar shows; y = 25
                // gives an alpha near 0.02, but the bar stays invisible because y is below 30.
                float alpha = calAlpha(y);
                if (30 <= y) {
                    llUserHiddenTopBar.setVisibility(View.VISIBLE);
                    // Only the title text fades; the bar's background and divider line show at
                    // full opacity once it is visible.
                    tvUserHiddenTopBarMine.setAlpha(alpha);
                } else {
                    llUserHiddenTopBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 个人信息区域 登录
        imgUserHeadLogo = view.findViewById(R.id.img_user_head_logo);
        llUserName = view.findViewById(R.id.ll_user_name);
        tvUserNameMain = view.findViewById(R.id.text_user_name_main);
        imgUserIsVip = view.findViewById(R.id.img_user_is_vip);
        llUserAttend = view.findViewById(R.id.ll_user_attend);
        tvUserAttend = view.findViewById(R.id.text_user_attend);
        // 个人信息区域 会员
        rlUserMembership = view.findViewById(R.id.rl_user_membership);
        tvUserVipTitleMain = view.findViewById(R.id.text_user_vip_title_main);
        tvUserVipTitleSub = view.findViewById(R.id.text_user_vip_title_sub);
        tvUserVipEnter = view.findViewById(R.id.text_user_vip_enter);
        // 个人信息区域 项目 阅读历史与意见反馈
        llUserCardItemTask = view.findViewById(R.id.ll_user_card_item_task);
        llUserCardItemReadFlavor = view.findViewById(R.id.ll_user_card_item_read_flavor);
        llUserCardItemReadHistory = view.findViewById(R.id.ll_user_card_item_read_history);
        llUserCardItemUserHelp = view.findViewById(R.id.ll_user_card_item_user_help);
        llUserCardItemFeedback = view.findViewById(R.id.ll_user_card_item_feedback);
        llUserCardItemVersionUpdate = view.findViewById(R.id.ll_user_card_item_version_update);
        llUserCardItemAboutUs = view.findViewById(R.id.ll_user_card_item_about_us);
        // 绑定
        tvUserPhoneNumber = view.findViewById(R.id.text_user_phone_number);
        tvUserPhoneBind = view.findViewById(R.id.text_user_phone_bind);
        tvUserWechatNumber = view.findViewById(R.id.text_user_wechat_number);
        tvUserWechatBind = view.findViewById(R.id.text_user_wechat_bind);

        imgUserHeadLogo.setOnClickListener(this);
        llUserName.setOnClickListener(this);
        llUserAttend.setOnClickListener(this);
        rlUserMembership.setOnClickListener(this);
        llUserCardItemTask.setOnClickListener(this);
        llUserCardItemReadFlavor.setOnClickListener(this);
        llUserCardItemReadHistory.setOnClickListener(this);
        llUserCardItemUserHelp.setOnClickListener(this);
        llUserCardItemFeedback.setOnClickListener(this);
        llUserCardItemVersionUpdate.setOnClickListener(this);
        llUserCardItemAboutUs.setOnClickListener(this);

        tvUserPhoneBind.setOnClickListener(this);
        tvUserWechatBind.setOnClickListener(this);
    }

    /**
     * 计算当前顶部条Alpha参数 y<=start 完全透明  y>=end 完全不透明
     *
     * @param newY
     * @return
     */
    private float calAlpha(int newY) {
        // Linear fade between 20 and 250: y = 20 or less gives 0, y = 250 gives 1, larger values
        // are clamped to 1. The 1.0f forces float division, so y = 135 yields 0.5 rather than 0.
        int start = 20;
        int end = 250;
        if (start >= newY) {
            return 0;
        } else if (end >= newY) {
            return (newY - start) * 1.0f / (end - start);
        } else {
            return 1;
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Avatar and name share one case and both go through Login. The membership, sign-in and
        // task rows have listeners but reach no navigation here, so tapping them has no effect.
        switch (v.getId()) {
            // 用户信息区域 登录
            case R.id.img_user_head_logo:
            case R.id.ll_user_name:
                Login();
                break;
            // 用户信息区域 会员详情
            case R.id.rl_user_membership:
                break;
            case R.id.text_user_phone_bind:
                bindPhone();
                break;
            case R.id.text_user_wechat_bind:
                bindWeChat();
                break;
            // 用户信息区域 项目 阅读历史与意见反馈
            case R.id.ll_user_attend:
                break;
            case R.id.ll_user_card_item_read_flavor:
                ReadFlavor();
                break;
            case R.id.ll_user_card_item_read_history:
                ReadHistory();
                break;
            case R.id.ll_user_card_item_user_help:
                UserHelp();
                break;
            case R.id.ll_user_card_item_feedback:
                FeedBack();
                break;
            case R.id.ll_user_card_item_version_update:
                VersionUpdate();
                break;
            case R.id.ll_user_card_item_about_us:
                AboutUs();
                break;
            default:
                break;
        }
    }

    /**
     * 进入绑定微信页面进行绑定
     */
    private void bindWeChat() {
        MyApp application = (MyApp) getActivity().getApplication();
        User user = MyApp.user;
        // Returns early when a WeChat account is already bound. Otherwise it opens the login
        // screen under the login request code, so a successful return repaints the bind badges.
        if (user.weChat != null) { return; } //用户已绑定

        Activity activity = getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivityForResult(intent, requestCodeForLogin);
    }

    /**
     * 进入手机绑定页面进行绑定
     */
    private void bindPhone() {
        User user;
        // When the fragment is detached, requireNonNull throws; the exception is caught and the
        // method returns without navigating.
        try {
            MyApp application = (MyApp) Objects.requireNonNull(getActivity()).getApplication();
            user = MyApp.user;
        } catch (Exception e) { e.printStackTrace(); return; }
        // Only an unbound phone leads on to the login screen.
        if (user.phoneNumber != null) { return; } //用户已绑定

        Activity activity = getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivityForResult(intent, requestCodeForLogin);
    }

    /**
     * 进入AbountUs页面
     */
    private void AboutUs() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, AboutUsActivity.class);
        // Started without a request code, so no result comes back to this fragment.
        startActivity(intent);
    }

    public void initFragmentManager() {
        //用于做版本更新
        try {
            // A null activity throws inside requireNonNull; the catch leaves fragmentManager null.
            fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 检查版本更新
     */
    private void VersionUpdate() {
        // AppUtils compares the installed version with the newest one and calls back with one of
        // two outcomes.
        AppUtils.checkAppVersion(getActivity(), new AppUtils.AppVersionUpdateCallback() {
            @Override
            public void onAlreadyNewestVersion(AppInfo newestAppInfo) {
                Toast.makeText(getContext(), "已经为最新版本", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUpdate(AppInfo newestAppInfo) {
                // Without a FragmentManager the dialog cannot be shown, so a newer version is then
                // silently ignored.
                if (fragmentManager == null) return;
                //有新版本
                MyApp.newestAppInfo = newestAppInfo;

                //1.弹出提示
                AppDialogConfig config = new AppDialogConfig();
                config.setTitle("升级到最新版：V" + newestAppInfo.serverVersionName)
                        .setOk("立即更新")
                        .setContent(newestAppInfo.updateInfo)
                        .setOnClickOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without storage permission, permission is requested instead of
                                // downloading; the download starts here only when permission is
                                // already held.
                                if (!AppUtils.checkStoragePermission(getActivity())) {
                                    AppUtils.getStoragePermission(getActivity());
                                } else {
                                    //2.有存储权限，下载新版本
                                    doUpdate();
                                }
                            }
                        });
                AppDialog.INSTANCE.showDialogFragment(fragmentManager, config);
            }
        });
    }

    private void doUpdate() {
        //2.有存储权限，下载新版本
        new AppUpdater.Builder()
                .serUrl(MyApp.newestAppInfo.updateUrl)
                .setFilename(MyApp.newestAppInfo.appName + ".apk")
                .build(Objects.requireNonNull(getContext()))
                .start();

        //3.取消版本提醒
        AppDialog.INSTANCE.dismissDialogFragment(fragmentManager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //2.下载存储权限申请结果
        if (requestCode == 1002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doUpdate();
            } else {
                Toast.makeText(getContext(), "无存储权限，无法下载新版本，请点击更新重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 进入意见反馈页面
     */
    private void FeedBack() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // Plain launch with no result expected.
        startActivity(intent);
    }

    /**
     * 进入UserHelp页面
     */
    private void UserHelp() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, UserHelpActivity.class);
        // Plain launch with no result expected.
        startActivity(intent);
    }

    /**
     * 进入最近阅读页面
     */
    private void ReadHistory() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ReadHistoryActivity.class);
        // Opened for a result so that a returning "find books" result can switch the host to the
        // selection tab.
        startActivityForResult(intent, requestCodeForReadHistory);
    }

    /**
     * 进入定制阅读口味页面，如果没有登陆，需要先登录
     */
    private void ReadFlavor() {
        Activity activity = getActivity();
        // Uses the stored isLogin. A guest is shown a toast and sent to the login screen, whose
        // success result repaints this tab.
        if (isLogin) {
            Intent intent = new Intent(activity, ReadFlavorActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "定制阅读口味，请您首先登陆", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, requestCodeForLogin);
        }
    }

    /**
     * 进入会员中心页面
     */
    private void MembershipCenter() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, MembershipActivity.class);
        // Opened for a result; on return onActivityResult re-reads the user, since membership
        // state may have changed.
        startActivityForResult(intent, requestCodeForMembership);
    }

    /**
     * 任务中心入口，目前不跳转
     */
    private void TaskCenter() {
        // Only fetches the host activity; no screen is opened from here.
        Activity activity = getActivity();
    }

    /**
     * 未登录时进入登录页面，已登录时进入会员中心页面
     */
    private void Login() {
        // One entry point with two meanings: members-area navigation when signed in, the login
        // screen otherwise.
        if (isLogin) {
            MembershipCenter();
        } else {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, requestCodeForLogin);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeForReadHistory: //退出阅读历史时触发，resultCode为1时切换到精选tab
                if (ReadHistoryActivity.resultCodeForToFindBook == resultCode) {
                    // Looks up the selection tab's text view in the host activity's layout and
                    // simulates a click on it to switch tabs. This requires that view to exist
                    // there.
                    TextView textView = getActivity().findViewById(R.id.txt_selection);
                    textView.performClick();
                }
                break;
            case requestCodeForLogin: //点击登录，登录成功时触发
                // Only resultCodeForLoginSuccess counts as a successful login. Any other result
                // leaves isLogin and the views unchanged.
                if (LoginActivity.resultCodeForLoginSuccess == resultCode) {
                    // initViewsData re-reads MyApp.user and derives isLogin from it again, so the
                    // userId it finds there decides the final state.
                    isLogin = true;
                    initViewsData(); //重新加载user数据
                    Log.d("登录成功后，返回", MyApp.user.toString());
                }
                break;
            case requestCodeForTaskCenter: //退出任务中心，更新用户信息
                // Refreshes from the server rather than from the locally held user.
                updateUserInfo();
                break;
            case requestCodeForMembership: //退出会员中心时触发，重新加载user数据
                // Repaints from the locally held MyApp.user without a network call.
                initViewsData();
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器重新获取用户信息，保存后刷新界面
     */
    private void updateUserInfo() {
        //更新user等数据
        User user = MyApp.user;
        // Guests return before any request is made, since there is no access token to send.
        isLogin = user.userId.equals("no_login") ? false : true;
        if (isLogin == false) return;

        //根据token向服务器获取新数据
        Call<UserInfoReturn> userCallback = MyCardHelper.getHttpService().getUserInfo(user.accessToken);
        userCallback.enqueue(new Callback<UserInfoReturn>() {
            @Override
            public void onResponse(Call<UserInfoReturn> call, Response<UserInfoReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                if (response != null && response.body() != null) {
                    UserInfoReturn ret = response.body();
                    // A response is only accepted when the code string is "0" and the returned
                    // user carries a non-empty token; anything else leaves the current user in
                    // place.
                    if (ret.code.equals("0") && ret.user.accessToken != null && ret.user.accessToken.length() > 0) {
                        Log.d("退出福利任务页面，更新用户信息", "服务器返回user信息成功了");

                        MyApp application = (MyApp) Objects.requireNonNull(getActivity()).getApplication();
                        //更新数据
                        MyApp.user = ret.user;
                        application = (MyApp) getActivity().getApplication();
                        MyApp.user.saveDB(getContext());

                        //重新加载
                        initViewsData();
                    }
                } else {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                }
            }

            // Network failures are ignored and the tab keeps showing the previous data.
            @Override
            public void onFailure(Call<UserInfoReturn> call, Throwable t) { }
        });
    }

    /**
     * 底部fragment常驻内存，需在onResume和onHiddenChanged中重新设置状态栏
     */
    @Override
    public void onResume() {
        super.onResume();
        //避免 Fragment not attached to Activity
        if (isVisible() == true) {
            initStatusBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs are switched by hide and show, which does not call onResume, so the status bar
        // colour is reapplied here whenever this tab is shown again.
        if (hidden == false) {
            initStatusBar();
            Log.d("FragmentTab1", "展示了");
        } else {
            Log.d("FragmentTab1", "消失了");
        }
    }

}
