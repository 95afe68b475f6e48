/*
 * Shows the bookshelf tab: a three-column grid of the user's stored books followed by one holder
 * item, today's reading duration, an image banner, a text flipper and server-built cards.
 * onViewCreated binds the views and starts three asynchronous Retrofit requests (banner, flipper,
 * cards). Their callbacks fill the matching views only while the fragment is still added. It then
 * reads the shelf from the local database and draws it. The grid is re-read from the database when
 * the tab is shown again, or resumed while visible, and banner and flipper motion is paused while
 * the tab is hidden. Taps on grid items, banner pages, flipper lines and header rows open other
 * activities, passing books, links and the grid's scroll position as Intent extras.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornerel.app.adapters.GridViewAdapterForBookshelf;
import com.dornerel.app.model.BannerData;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.Card;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.model.User;
import com.dornerel.app.util.HttpReturn.CardsReturn;
import com.dornerel.app.util.HttpReturn.OpActReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.MyDatabaseHelper;
import com.dornerel.app.util.XBannerModel;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener of the header rows in initClickListener, so every header tap
 * arrives in onClick and is routed by view id.
 */
public class FragmentTab3BookShelf extends Fragment implements View.OnClickListener {

    /**
     * Passed to startActivityForResult so onActivityResult can pick out the answer from
     * ReadHistoryActivity.
     */
    private static final int requestCodeForReadHistory = 2008;
    /**
     * Page id sent to loadPage in loadCards.
     */
    private static final int pageID = 30;
    /**
     * Slot id passed to getOpActData; the answer for this slot fills the image banner, while the
     * flipper slot below fills the text flipper.
     */
    private static final int opActPositionForBookshelfBanner = 1;
    private static final int opActPositionForBookshelfFlipper = 2;
    private LinearLayout llBookshelfAttend;
    /**
     * Kept as a field because the long-click handler and goToBookshelfManageActivity read the
     * first fully visible position from it.
     */
    private GridLayoutManager layoutManager;

    /**
     * Shared Glide options for banner pages. One drawable serves as placeholder, fallback and
     * error image, so a page shows it while loading, on a null URL or on a failed load.
     */
    RequestOptions options = new RequestOptions()
            .fitCenter()
            .placeholder(R.drawable.bookshelf_manage_cover)
            .fallback(R.drawable.bookshelf_manage_cover)
            .error(R.drawable.bookshelf_manage_cover)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH);
    private RecyclerView recyclerViewList;
    private LinearLayout llBookshelfMembership;
    private LinearLayout llBookshelfSearch;
    private LinearLayout llBookshelfReadHistory;
    private LinearLayout llBookshelfManage;
    private XBanner bannerBookshelf;
    private ViewFlipper viewFlipperBookshelf;
    private TextView tvReadDurationToday;
    /**
     * Stays null until the first updateRecyclerViewList, which uses the null check to choose
     * between creating the adapter and refreshing it.
     */
    private GridViewAdapterForBookshelf adapter = null;
    /**
     * After getBookShelfData this holds the stored books in database order with one holder Book
     * appended last, so it never becomes empty.
     */
    private List<Book> mData = new ArrayList<>();
    /**
     * Replaced by the server list; banner clicks index it by page position, so its order must
     * match the pages built from it.
     */
    private List<BannerData> bannerDataList = new ArrayList<>();
    /**
     * Replaced by the server list; each flipper child reads it by its own index at click time.
     */
    private List<BannerData> flipperDataList = new ArrayList<>();

    /**
     * Both are sent to loadPage and stay 0 in this class.
     */
    private int loadTimes = 0;      //加载的第几次
    private int refreshTimes = 0;   //刷新的第几次
    /**
     * Container that MyCardHelper.createCardView adds the server cards into.
     */
    private LinearLayout llBookshelfCards;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBar();
        initViews(view);
    }

    private void initStatusBar() {
        // The cast assumes the host is MainActivity; when detached, getActivity gives null and
        // nothing is painted.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            View viewFakeStatusBar = activity.getViewFakeStatusBar();
            // The bar belongs to the activity, not to this fragment, so it is repainted white each
            // time this tab is set up, shown or resumed visible.
            viewFakeStatusBar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    private void initViews(View view) {
        // Runs first because every later step dereferences the bound view fields, including the
        // network callbacks started by initBanner, initFlipper and loadCards.
        bindViews(view);
        initClickListener();
        initBanner();
        initFlipper();
        // Three columns: a shelf of 6 books plus the holder gives 7 items, laid out in rows of 3,
        // 3 and 1.
        layoutManager = new GridLayoutManager(view.getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerViewList.setLayoutManager(layoutManager);
        // The grid takes no part in nested scrolling, so a scrolling parent does not receive
        // nested-scroll events from it.
        recyclerViewList.setNestedScrollingEnabled(false);
        // The shelf is read before updateViews, because updateViews creates the adapter over
        // mData.
        getBookShelfData();
        updateViews();
        loadCards();
    }

    private void loadCards() {
        // Needs MyApp.user to be set, since its access token is read here; both counters go out as
        // 0.
        Call<CardsReturn> call = MyCardHelper.getHttpService()
                .loadPage(pageID, loadTimes, refreshTimes, MyApp.user.accessToken);
        call.enqueue(new Callback<CardsReturn>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<CardsReturn> call, Response<CardsReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                // Retrofit on Android delivers these callbacks on the main thread, so views can be
                // built here. Code "0" builds the cards; "8011" and any other code are only
                // logged, as is an answer without a body.
                if (response.body() == null) {
                    Log.d("加载page", "response.body() == null");
                } else if (response.body().code.equals("0")) {
                    Log.d("加载page", "返回code = 0");
                    // Each card first gets its view appended to llBookshelfCards in server order,
                    // then its data filled in.
                    List<Card> cards = response.body().cards;
                    for (int i = 0; i < cards.size(); i++) {
                        Card card = cards.get(i);
                        MyCardHelper.createCardView(card, getActivity(), llBookshelfCards);
                        MyCardHelper.updateCardData(card, getContext());
                        Log.d("创建card布局", String.valueOf(card.cardLayout));
                    }
                } else if (response.body().code.equals("8011")) {
                    Log.d("加载page", "返回code = 8011");
                } else {
                    Log.d("加载page", "返回code != 0");
                }
            }

            @Override
            public void onFailure(Call<CardsReturn> call, Throwable t) {
                Log.d("加载page", "onFailure");
            }
        });
    }

    private void initFlipper() {
        // Works like initBanner but for the flipper slot; only a body with code "0" and a non-null
        // banner list builds anything, and any other answer is only logged.
        Call<OpActReturn> call = MyCardHelper.getHttpService().getOpActData(opActPositionForBookshelfFlipper);
        call.enqueue(new Callback<OpActReturn>() {
            @Override
            public void onResponse(Call<OpActReturn> call, Response<OpActReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                Log.d("获取运营活动位view flipper的数据", "收到返回值");
                if (response != null && response.body() != null) {
                    OpActReturn body = response.body();
                    if (body != null) {
                        if (body.code.equals("0")) {
                            Log.d("获取运营活动位view flipper的数据", "收到返回值，正确");
                            // A null list overwrites the field and stops here, so initFlipperView
                            // is never reached with it.
                            flipperDataList = body.banners;
                            if (flipperDataList == null) {
                                Log.d("flipperDataList", "flipperDataList = null");
                                return;
                            }
                            Log.d("flipperDataList", String.valueOf(flipperDataList.size()));

                            initFlipperView();
                        }
                    }
                } else {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                }
            }

            @Override
            public void onFailure(Call<OpActReturn> call, Throwable t) {
                Log.d("获取运营活动位banner的数据", "错误");
            }
        });
    }

    private void initFlipperView() {
        // With no entries the flipper keeps whatever children it had and nothing is added.
        if (flipperDataList == null || flipperDataList.size() == 0) {
            return;
        }
        for (int i = 0; i < flipperDataList.size(); i++) {
            // A final copy of i, so each child's listener keeps its own index; child 0 always
            // opens entry 0.
            final int childViewIndex = i;
            // Inflated without a parent; addView below attaches it, one flipper child per entry.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_textview, null);
            TextView textView = child.findViewById(R.id.tv_item_simple_text);
            textView.setText(flipperDataList.get(i).srcTitle);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("参数：", "flipperDataList.size() = " + flipperDataList.size() + ", index = " + childViewIndex);
                    Log.d("flipperDataList.size()", flipperDataList.get(childViewIndex).toString());
                    // Read when the line is clicked, not when the child was built.
                    BannerData bannerData = flipperDataList.get(childViewIndex);
                    if (bannerData.targetType == null) {
                        return;
                    }
                    // Book detail needs bookId, membership needs nothing, and web page uses
                    // targetTitle and targetUrl; unknown target types do nothing.
                    switch (bannerData.targetType) {
                        case "book_detail_activity":
                            goToBookDetailActivity(bannerData.bookId);
                            break;
                        case "membership_activity":
                            goToMembershipActivity();
                            break;
                        case "web_page":
                            goToWebViewActivity(bannerData);
                        default:
                            break;
                    }
                }
            });
            viewFlipperBookshelf.addView(child);
        }
    }

    private void goToBookDetailActivity(String bookID) {
        // A null or empty id is ignored, so a banner entry without a book does nothing.
        if (bookID == null || bookID.length() <=0) {
            return;
        }
        // The Book carries only its id; the rest is left to MyCardHelper.goToBookDetailActivity.
        Book book = new Book();
        book.bookId = bookID;
        try {
            // requireNonNull throws when the fragment has no context; the catch below turns that
            // into a logged stack trace and no navigation.
            MyCardHelper.goToBookDetailActivity(Objects.requireNonNull(getContext()), book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        tvReadDurationToday = view.findViewById(R.id.txt_bookshelf_read_duration_today);
        llBookshelfMembership = view.findViewById(R.id.ll_bookshelf_membership);
        llBookshelfSearch = view.findViewById(R.id.ll_bookshelf_search);
        llBookshelfReadHistory = view.findViewById(R.id.ll_bookshelf_read_history);
        llBookshelfManage = view.findViewById(R.id.ll_bookshelf_manage);
        bannerBookshelf = view.findViewById(R.id.banner_bookshelf);
        viewFlipperBookshelf = view.findViewById(R.id.view_flipper_bookshelf);
        llBookshelfAttend = view.findViewById(R.id.ll_bookshelf_attend);
        recyclerViewList = view.findViewById(R.id.recycler_view_bookshelf);
        llBookshelfCards = view.findViewById(R.id.ll_bookshelf_cards);
    }

    private void initBanner() {
        Call<OpActReturn> call = MyCardHelper.getHttpService().getOpActData(opActPositionForBookshelfBanner);
        call.enqueue(new Callback<OpActReturn>() {
            @Override
            public void onResponse(Call<OpActReturn> call, Response<OpActReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                Log.d("获取运营活动位banner的数据", "收到返回值");
                OpActReturn body = response.body();
                if (body != null) {
                    if (body.code.equals("0")) {
                        Log.d("获取运营活动位banner的数据", "收到返回值，正确");
                        bannerDataList = body.banners;
                        if (bannerDataList == null) {
                            Log.d("bannerDataList", "bannerDataList = null");
                            return;
                        }
                        Log.d("bannerDataList", String.valueOf(bannerDataList.size()));
                        initBannerView();
                    }
                }
            }

            @Override
            public void onFailure(Call<OpActReturn> call, Throwable t) {
                Log.d("获取运营活动位banner的数据", "错误");
            }
        });
    }

    private void initBannerView() {

        // One model per banner entry, in the same order, so the click position indexes
        // bannerDataList directly; e.g. three entries give pages 0 to 2.
        List<XBannerModel> imgUrls = new ArrayList<>();
        for (int i = 0; i < bannerDataList.size(); i++) {
            Log.d("书架页面：初始banner的url", bannerDataList.get(i).toString());
            XBannerModel xBannerModel = new XBannerModel();
            xBannerModel.setXBannerUrl(bannerDataList.get(i).srcUrl);
            imgUrls.add(xBannerModel);
        }
        bannerBookshelf.setBannerData(imgUrls);
        // XBanner calls this once per page view to load the page's image.
        bannerBookshelf.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                //setXBannerUrl方法后的图片加载方法，通过该方法加载广告图片，model为广告数据，url对应Glide即可。
                XBannerModel xBannerModel = (XBannerModel) model;
                String url = xBannerModel.getXBannerUrl();
                Log.d("加载banner", url);
                // Throws when the fragment is detached, because requireNonNull gets a null
                // context.
                Glide.with(Objects.requireNonNull(getContext()))
                        .load(url)
                        .apply(options)
                        .into(((ImageView) view));
            }
        });
        bannerBookshelf.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // A null targetType makes the page unclickable.
                if (bannerDataList.get(position).targetType == null) {
                    return;
                }
                switch (bannerDataList.get(position).targetType) {
                    case "book_detail_activity":
                        goToBookDetailActivity(bannerDataList.get(position).bookId);
                        break;
                    case "membership_activity":
                        goToMembershipActivity();
                        break;
                    case "web_page":
                        goToWebViewActivity(bannerDataList.get(position));
                    default:
                        break;
                }
            }
        });
    }

    private void goToWebViewActivity(BannerData bannerData) {
        if (bannerData == null) {
            return;
        }
        // SimpleWebviewActivity gets the entry's targetTitle under "title" and targetUrl under
        // "url".
        Intent intent = new Intent(getContext(), SimpleWebviewActivity.class);
        intent.putExtra("title", bannerData.targetTitle);
        intent.putExtra("url", bannerData.targetUrl);
        startActivity(intent);
    }

    private void goToFindBook() {
        try {
            // Hands over to book finding by clicking the host activity's txt_selection view, as if
            // the user had tapped it; a missing activity or view throws and is caught below.
            TextView txt = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_selection);
            txt.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViews() {
        Log.d("updateViews", String.valueOf(mData.size()));
        for (int i = 0; i < mData.size(); i++) {
            Log.d("mData: ", mData.get(i).toString());
        }
        // Rebuilds or refreshes the grid from mData before the duration label is set.
        updateRecyclerViewList();
        User user = MyApp.user;
        // A missing user or a negative value shows "0"; e.g. -1 shows "0" and 25 shows "25".
        if (user != null && user.todayReadDuration >= 0) {
            tvReadDurationToday.setText(String.valueOf(user.todayReadDuration));
        } else {
            tvReadDurationToday.setText("0");
        }
    }

    private void initClickListener() {
        llBookshelfMembership.setOnClickListener(this);
        llBookshelfSearch.setOnClickListener(this);
        llBookshelfReadHistory.setOnClickListener(this);
        llBookshelfManage.setOnClickListener(this);
        llBookshelfAttend.setOnClickListener(this);
    }

    private void updateRecyclerViewList() {
        // The first call after the view is created builds the adapter; later calls reuse it.
        if (adapter == null) {
            initAdapter();
        } else {
            updateAdapterData();
        }
    }

    private void updateAdapterData() {
        // The adapter gets the same mData list that getBookShelfData has just cleared and
        // refilled, then redraws every item.
        adapter.updateData(mData);
        adapter.notifyDataSetChanged();
        Log.d("updateAdapterData", "done");
    }

    private void initAdapter() {
        // The adapter and both listeners read mData, so item positions are positions in mData.
        adapter = new GridViewAdapterForBookshelf(mData, getContext());
        recyclerViewList.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridViewAdapterForBookshelf.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Book book = mData.get(position);
                // The holder item leads to book finding, and any other item opens the reader for
                // that book.
                if (book.isBookshelfHolder()) {
                    goToFindBook();
                } else {
                    goToReadActivity(book);
                }
            }
        });

        adapter.setOnItemLongClickListener(new GridViewAdapterForBookshelf.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                Book book = mData.get(position);
                // Long-pressing the holder item does nothing.
                if (book.isBookshelfHolder()) {
                    return;
                }
                // Gives RecyclerView.NO_POSITION (-1) when no item is fully visible;
                // findViewByPosition then returns null and offset stays 0.
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                View itemView = layoutManager.findViewByPosition(firstPosition);
                int offset = 0;
                if (itemView != null) {
                    // Pixel offset of that item; e.g. a top of 12 and a top padding of 4 give 16,
                    // sent so the manage screen can restore the scroll.
                    offset = (itemView.getTop() + itemView.getPaddingTop());
                }
                Intent intent = new Intent(getActivity(), BookShelfManageActivity.class);
                // The extra carries the shelf's books, without the trailing holder book.
                intent.putParcelableArrayListExtra("booklist_on_shelf", new ArrayList<>(mData.subList(0, mData.size() - 1)));
                // The long-pressed book's id tells the manage screen which book was picked.
                intent.putExtra("book_id", book.bookId);
                intent.putExtra("first_visible_position", firstPosition);
                intent.putExtra("first_visible_offset", offset);
                startActivity(intent);
            }
        });

        Log.d("initAdapter", "done");
    }

    private void goToReadActivity(Book book) {
        // The reader gets the book and an empty content list.
        List<ContentItem> contentList = new ArrayList<>();
        Intent intent = new Intent(getActivity(), ReadNewActivity.class);
        intent.putExtra("book", book);
        // The cast holds because contentList was created as an ArrayList.
        intent.putParcelableArrayListExtra("contentList", (ArrayList<? extends Parcelable>) contentList);
        startActivity(intent);
    }

    private void getBookShelfData() {

        // Cleared first so repeated calls from onResume and onHiddenChanged don't stack duplicate
        // books.
        if (mData.size() > 0) {
            mData.clear();
        }

        List<Book> bookList = null;
        try {
            // A detached fragment (requireNonNull) or a database error is caught, leaving bookList
            // null, and then only the holder is shown.
            bookList = MyDatabaseHelper.getUserBookShelfList(getContext(), ((MyApp) Objects.requireNonNull(getActivity()).getApplication()).user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookList != null && bookList.size() > 0) {
            mData.addAll(bookList);
        }

        // Always appended, even with no stored books, so mData ends with exactly one holder;
        // handlers rely on this when they drop the last element or test size() > 1.
        Book bookShelfHolder = new Book();
        bookShelfHolder.getBookShelfHolder();
        mData.add(bookShelfHolder);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the status bar, shelf and grid are refreshed and the banner and
        // flipper resume moving.
        if (!hidden) {      //显示出来
            initStatusBar();
            getBookShelfData();
            updateViews();
            viewFlipperBookshelf.startFlipping();
            bannerBookshelf.startAutoPlay();
            Log.d("FragmentTab3BookShelf", "展示了");
        } else {
            // Animations stop while the tab is hidden and restart when it is shown.
            viewFlipperBookshelf.stopFlipping();
            bannerBookshelf.stopAutoPlay();
            Log.d("FragmentTab3BookShelf", "消失了");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false for a hidden fragment, so a hidden tab is not reloaded on resume;
        // showing it is handled in onHiddenChanged.
        if (this.isVisible()) {
            initStatusBar();
            getBookShelfData();
            updateViews();
        }
        Log.d("FragmentTab3BookShelf", "onResume");
    }

    @Override
    public void onClick(View v) {
        // Only the manage, membership, read-history and search rows are routed; any other id falls
        // to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_bookshelf_manage:
                goToBookshelfManageActivity();
                break;
            case R.id.ll_bookshelf_membership:
                goToMembershipActivity();
                break;
            case R.id.ll_bookshelf_read_history:
                goToReadHistoryActivity();
                break;
            case R.id.ll_bookshelf_search:
                goToSearchActivity();
                break;
            default:
                break;
        }
    }

    private void goToTaskCenterActivity() {
    }

    private void goToReadHistoryActivity() {
        Intent intent = new Intent(getContext(), ReadHistoryActivity.class);
        // Started for a result with requestCodeForReadHistory so onActivityResult can act on what
        // the history screen returns.
        startActivityForResult(intent, requestCodeForReadHistory);
    }

    private void goToSearchActivity() {
    }

    private void goToMembershipActivity() {
        Intent intent = new Intent(getContext(), MembershipActivity.class);
        startActivity(intent);
    }

    private void goToBookshelfManageActivity() {
        Log.d("Fragment3", "点击了管理书架按钮");
        // Size greater than 1 means at least one real book besides the holder; a shelf with only
        // the holder (size 1) gets the toast instead.
        if (mData.size() > 1) {
            //记录recyclerView的当前位置
            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            View v = layoutManager.findViewByPosition(firstPosition);
            // Same scroll capture as the long-click handler: offset stays 0 when no fully visible
            // item is found.
            int offset = 0;
            if (v != null) {
                offset = (v.getTop() + v.getPaddingTop());
            }

            Intent intent = new Intent(getActivity(), BookShelfManageActivity.class);
            // Same book list as the long-click handler, without the trailing holder.
            intent.putParcelableArrayListExtra("booklist_on_shelf", new ArrayList<>(mData.subList(0, mData.size() - 1)));

            Bundle bundle = null;
            intent.putExtra("book_id", bundle);

            intent.putExtra("first_visible_position", firstPosition);
            intent.putExtra("first_visible_offset", offset);
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "您的书架上暂时没有书籍", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeForReadHistory:
                // When read history answers with resultCodeForToFindBook, the same txt_selection
                // click as in goToFindBook switches to book finding.
                if (ReadHistoryActivity.resultCodeForToFindBook == resultCode) {
                    TextView txt = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_selection);
                    txt.performClick();
                }
                break;
            // Request code 3 refreshes the user from the server.
            case 3:
                updateUserInfo();
                break;
            default:
                break;
        }

    }

    private void updateUserInfo() {
        User user = ((MyApp) Objects.requireNonNull(getActivity()).getApplication()).user;
        // Asynchronous: the callback replaces the app's user, saves it to the database and
        // redraws, so the duration label shows the fetched value.
        user.getUserInfoFromServer(new User.OnUserInfoListener() {
            @Override
            public void onGetUserInfoFromServer(User user) {
                ((MyApp) Objects.requireNonNull(getActivity()).getApplication()).user = user;
                user.saveDB(getContext());
                updateViews();
            }
        });
    }
}
