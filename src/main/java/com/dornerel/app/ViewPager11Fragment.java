/*
 * Shows one tab as a vertical stack of cards and keeps the banners inside them playing only while
 * the tab is visible. When the view is created it first draws the cards cached locally for mTabID,
 * then fetches the tab's page from the server if FragmentTab1Selected.isUpdateSuccess is set.
 * Pull-down refresh replaces the drawn cards and cardList; pull-up load-more appends to both. Both
 * send mTabID, loadTimes, refreshTimes and the user's access token to loadPage. The lifecycle and
 * hide/show callbacks walk cardList to start or stop auto-play in cards of type 0, so cardList
 * must mirror what llViewPager shows.
 */
package com.dornerel.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dornerel.app.model.Card;
import com.dornerel.app.util.HttpReturn.CardsReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;
import com.dornerel.app.util.remote.HttpService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPager11Fragment extends Fragment {
    private static final String Tag = "ViewPager11Fragment";
    private Context theContext;
    private FragmentActivity theActivity;
    /**
     * Tab id read from the "tabID" argument; it chooses both the local cache entry and the server
     * page.
     */
    private int mTabID = 1;
    private LinearLayout llViewPager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of load-more pages requested since the last pull-down refresh; it is sent with every
     * request as the paging position.
     */
    private int loadTimes = 0;
    /**
     * Number of pull-down refreshes over this fragment's life; it is never reset here. Both
     * counters at zero mark the first network fetch, which is the only one saved locally.
     */
    private int refreshTimes = 0;
    /**
     * Cards in the order they are drawn. Refresh replaces it, load-more grows it, and the banner
     * start/stop loops read each card's cardLayout from it.
     */
    private List<Card> cardList; // 卡片列表
    public ViewPager11Fragment() {
        Log.d(Tag, "创建");
    }

    /**
     * 在fragment中用bundle传递数据
     * @param bundle：bundle中可以存储任何类型的数据
     */
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        if(bundle != null)
        {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "tabID" sets the
            // tab to 0, not the default 1.
            mTabID = bundle.getInt("tabID");
            Log.d(Tag, "setArguments, tabID = " + mTabID);
        }
    }

    @Override// 创建视图
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(Tag, "onCreateView, tabID = " + mTabID);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_view_pager11, container, false);
        return view;
    }

    @Override// 绑定控件
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(Tag, "onViewCreated, tabID = " + mTabID);
        // Context and activity are captured once here; the network callbacks later use them to
        // build card views.
        theContext = getContext();
        theActivity = getActivity();
        bindViews(view);
        // Listeners are installed before any data is drawn. Cached cards are drawn first so the
        // tab shows content while the network answer is pending.
        initRefresh();
        initTabFromLocal();
        // 如果更新成功
        if(FragmentTab1Selected.isUpdateSuccess)
        {
            // A null layout makes every finishRefresh call in the callbacks be skipped, since no
            // refresh animation is running on this path.
            refreshData(null);
        }
    }

    private void bindViews(View view)
    {
        refreshLayout = view.findViewById(R.id.refresh_in_view_pager11);
        llViewPager = view.findViewById(R.id.ll_view_pager11_content);
    }

    private void initRefresh()
    {
        // With auto load-more on, reaching the bottom triggers onLoadMore without a separate pull
        // gesture.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.d("下拉刷新", "onRefresh");
                // Paging restarts from the first page. refreshTimes is raised so the result is not
                // saved locally; e.g. the first pull-down sends loadTimes 0 and refreshTimes 1,
                // which fails the save test.
                loadTimes = 0;
                ++refreshTimes;
                refreshData(refreshLayout);
            }
        });
        // 上滑显示更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.d("上滑加载更多", "onLoadMore");
                // Connectivity is checked before loadTimes is raised, so an offline attempt does
                // not skip a page number.
                if(!NetworkUtil.isNetworkAvailable(getContext()))
                {
                    Toast toast = Toast.makeText(getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT);
                    toast.show();
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // Incremented before the request, so the first load-more after a refresh asks for
                // loadTimes 1.
                ++loadTimes;
                loadMoreData(refreshLayout);
            }
        });
    }

    /***
     * 通过网络请求刷新数据
     */
    public void refreshData(RefreshLayout refreshLayout){
        Log.d("从网络获取tab页的数据", "tabID: " + mTabID);
        if(!NetworkUtil.isNetworkAvailable(getContext()))
        {
            Toast toast = Toast.makeText(getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT);
            toast.show();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
            }
            return;
        }
        HttpService httpService = MyCardHelper.getHttpService();
        MyApp app = (MyApp) Objects.requireNonNull(getActivity()).getApplication();
        // Refresh and load-more send the same call; only the two counters tell the server which
        // page is wanted.
        Call<CardsReturn> call = httpService.loadPage(mTabID, loadTimes,refreshTimes, MyApp.user.accessToken);
        call.enqueue(new Callback<CardsReturn>() {
            @Override
            public void onResponse(Call<CardsReturn> call, Response<CardsReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                Log.d("从网络获取tab页的数据", "onResponse, tabID: " + mTabID);
                // On a missing body the drawn cards and cardList stay as they were and the refresh
                // is marked failed.
                if(response == null || response.body() == null)
                {
                    Log.d("从网络获取tab页的数据", "onResponse, null || response.body() == null");
                    if (refreshLayout != null){
                        refreshLayout.finishRefresh(false);
                    }
                    return;
                }
                CardsReturn cardsReturn = response.body();
                Log.d("从网络获取tab页的数据", "onResponse, code = " + cardsReturn.code);
                // A card without books is neither drawn nor kept, so neither the tab's cache nor
                // the banner loops hold it.
                if (cardsReturn.cards != null) {
                    // Walks backwards so each removal shifts only entries already checked. With
                    // cards [A, B(empty), C(empty)], index 2 and then index 1 are removed, leaving
                    // [A].
                    for (int i = cardsReturn.cards.size() - 1; i >= 0; --i) {
                        if (cardsReturn.cards.get(i).bookList == null || cardsReturn.cards.get(i).bookList.size() <= 0) {
                            cardsReturn.cards.remove(i);
                        }
                    }
                }
                // Only code "0" with at least one card left after filtering counts as success.
                // Anything else keeps the previous cards on screen.
                if(! cardsReturn.code.equals("0") || cardsReturn.cards == null || cardsReturn.cards.size() <= 0)
                {
                    if (refreshLayout != null){
                        refreshLayout.finishRefresh(false);
                    }
                    return;
                }
                // Old views are cleared only after the response has been validated, so a failed
                // refresh never leaves the tab blank.
                llViewPager.removeAllViews();
                cardList = cardsReturn.cards;
                // 保存第一次
                if(refreshTimes == 0 && loadTimes == 0 )
                {
                    // The first successful fetch becomes the cache that initTabFromLocal reads on
                    // the next view creation.
                    MyCardHelper.saveTabInfoToLocal(getContext(), mTabID, cardList);
                }
                for(int i = 0; i < cardList.size(); ++i)
                {
                    Card card = cardList.get(i);
                    Log.d("从网络获取tab页的数据", "card类型"+ card.cardType);
                    Log.d("从网络获取tab页的数据", "card中书籍数量"+ card.bookList.size());
                    // Without a captured activity no card view can be built, so drawing stops at
                    // this card.
                    if (theActivity == null) {
                        Log.d(Tag, "theActivity == null");
                        return;
                    }
                    // The view is built into llViewPager first and then filled with the card's
                    // data. Cards are added in list order.
                    MyCardHelper.createCardView(card, theActivity, llViewPager);
                    MyCardHelper.updateCardData(card, theContext);
                }
                if (refreshLayout != null){
                    refreshLayout.finishRefresh(true);
                }
            }
            @Override
            public void onFailure(Call<CardsReturn> call, Throwable t) {
                Log.d("获取首页数据", "onFailure");
                if (refreshLayout != null){
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    /***
     * 从本地表中初始化tab页
     */
    private void initTabFromLocal()
    {
        // Reads the cached list for this tab. If it is null or empty nothing is drawn, and
        // cardList keeps that value until a fetch succeeds.
        cardList = MyCardHelper.getTabInfoFromLocal(getContext(), mTabID);
        if(cardList != null && cardList.size() > 0)
        {
            for(int i = 0; i < cardList.size(); ++i)
            {
                if (theActivity == null)
                {
                    Log.d(Tag, "theActivity == null");
                    return;
                }
                MyCardHelper.createCardView(cardList.get(i), theActivity, llViewPager);
                MyCardHelper.updateCardData(cardList.get(i), theContext);
                Log.d("从本地初始tab页", "创建完第"+i+"个卡片");
            }
        }
    }

    /***
     * 上滑显示更多
     */
    private void loadMoreData(RefreshLayout refreshLayout)
    {
        HttpService httpService = MyCardHelper.getHttpService();
        MyApp app = (MyApp) Objects.requireNonNull(getActivity()).getApplication();
        // loadTimes was already raised by the listener, so this asks for the next page after those
        // already shown.
        Call<CardsReturn> call = httpService.loadPage(mTabID, loadTimes,refreshTimes, MyApp.user.accessToken);
        call.enqueue(new Callback<CardsReturn>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<CardsReturn> call, Response<CardsReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                if(response==null || response.body()==null)
                {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // On code "0" each card is drawn below the existing ones and appended to cardList.
                // Unlike refresh, cards are not filtered for empty book lists, and nothing is
                // saved locally.
                if(response.body().code.equals("0"))
                {
                    Log.d("上滑加载", "返回code = 0");
                    List<Card> cards = response.body().cards;
                    for(int i = 0; i < cards.size(); ++i)
                    {
                        Card card = cards.get(i);
                        if (theActivity == null)
                        {
                            Log.d(Tag, "theActivity == null");
                            return;
                        }
                        MyCardHelper.createCardView(card, theActivity, llViewPager);
                        MyCardHelper.updateCardData(card, theContext);
                        Log.d("创建card布局", String.valueOf(card.cardLayout));
                        cardList.add(card);
                    }
                    if (refreshLayout != null)
                        refreshLayout.finishLoadMore(true);
                }
                else if(response.body().code.equals("8011"))
                {
                    Log.d("上滑加载", "返回code = 8011");
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    // Calling this right after the no-more-data finish returns the footer to
                    // normal, so a later pull-up can request again.
                    refreshLayout.resetNoMoreData();//重置之前的状态
                }
                else
                {
                    Log.d("上滑加载", "返回code != 0");
                    if (refreshLayout != null)
                        refreshLayout.finishLoadMore(false);
                }

            }
            @Override
            public void onFailure(Call<CardsReturn> call, Throwable t){
                Log.d("上滑加载", "onFailure");
                refreshLayout.finishLoadMore(false);
            }

        });
        // Runs synchronously right after enqueue, before any response arrives, and ends any
        // pull-down animation as successful.
        refreshLayout.finishRefresh(true);
    }

    // 可见
    @Override
    public void onStart() {
        Log.d(Tag, "OnStart, tabID = " + mTabID);
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(Tag, "OnResume, tabID = " + mTabID);
        super.onResume();
        // 启动广告轮播
        for(int i = 0; i < cardList.size(); ++i)
        {
            Card card = cardList.get(i);
            if(card.cardType.equals(0))
            {
                XBanner xBanner = card.cardLayout.findViewById(R.id.banner_card_type0);
                xBanner.startAutoPlay();
            }
        }
    }

    @Override
    public void onStop() {
        Log.d(Tag, "OnStop, tabID = " + mTabID);
        super.onStop();
        // 广告轮播停止
        for(int i = 0; i < cardList.size(); ++i)
        {
            Card card = cardList.get(i);
            if(card.cardType.equals(0))
            {
                XBanner xBanner = card.cardLayout.findViewById(R.id.banner_card_type0);
                xBanner.stopAutoPlay();
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(Tag, "OnDestroyView, tabID = " + mTabID);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(Tag, "OnDestroy, tabID = " + mTabID);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(Tag, "OnDetach, tabID = " + mTabID);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding or showing through a fragment transaction does not call onStop or onResume, so
        // banner auto-play is toggled here too.
        for(int i = 0; i < cardList.size(); ++i)
        {
            Card card = cardList.get(i);
            if(card.cardType.equals(0)) // cardView为0：xbanner布局
            {
                XBanner xBanner= card.cardLayout.findViewById(R.id.banner_card_type0);
                if(hidden)
                    xBanner.stopAutoPlay();
                else
                    xBanner.startAutoPlay();
            }
        }
    }
}
