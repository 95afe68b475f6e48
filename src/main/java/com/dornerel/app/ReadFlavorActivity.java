/*
 * Lets the user pick up to six reading-taste categories from two three-column grids, then stores
 * the picks on the shared user and sends them to the server. Both grids turn a tapped position
 * into a category code through parallel lists. They feed one shared selection list, so the cap and
 * the counter on the submit button cover both grids together. A taste saved earlier in
 * user.readFlavor is loaded after the views are built, and each grid's bind callback styles any
 * cell whose code is in the list. Submitting joins the codes with commas, saves the user, and
 * posts them with the access token.
 */
package com.dornerel.app;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.GridViewAdapterForString;
import com.dornerel.app.adapters.RecyclerViewSpacesItemDecoration;
import com.dornerel.app.model.User;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.HttpReturn.BookListReturn;
import com.dornerel.app.util.MyCardHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadFlavorActivity extends BaseActivity implements View.OnClickListener {

    // 最大选中值
    private static final int MAXSIZE = 6;
    private ImageView imgBack;
    private RecyclerView recyclerViewReadFlavorMan;
    private RecyclerView recyclerViewReadFlavorWoman;
    private TextView tvReadFlavorSubmit;
    /**
     * Labels for the man grid; the label at index i pairs with BookCategoryCodeForMan at index i.
     */
    private List<String> mDataMan = Arrays.asList("都市", "武侠", "言情", "乡村",
            "美女", "科幻", "穿越", "经典");
    private List<String> mDataWoman = Arrays.asList("都市", "武侠", "言情", "乡村",
            "美女", "科幻", "穿越", "经典");
    /**
     * Codes stored and sent for the man grid, matched by position: tapping position 2 selects
     * "100003". The two code lists share no value, so one selection list can hold picks from both
     * grids without clashes.
     */
    private static final List<String> BookCategoryCodeForMan = Arrays.asList("100001", "100002",
            "100003", "100004", "100005", "100006", "100007", "100008");
    private static final List<String> BookCategoryCodeForWoman = Arrays.asList("200001", "200002",
            "200003", "200004", "200005", "200006", "200007", "200008");
    private GridLayoutManager layoutManagerMan;
    private GridLayoutManager layoutManagerWoman;
    private GridViewAdapterForString adapterForMan;
    private GridViewAdapterForString adapterForWoman;
    /**
     * Shared selection of category codes from both grids, in tap order; initData may replace it
     * with the codes stored on the user.
     */
    private List<String> mSelectedCategory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_flavor);
        AppManager.getAppManager().addActivity(this);
        // initViews must run first, because initData writes to tvReadFlavorSubmit, which is only
        // looked up there.
        initViews();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads MyApp.user directly, so a user object must already be set when this screen opens.
        User user = MyApp.user;
        Log.d("initData", user.toString());
        if (user.readFlavor == null) {
            String textSubmit = "确认口味(0/6)";
            tvReadFlavorSubmit.setText(textSubmit);
        } else {
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size and later taps add
            // and remove codes. For "100001,200003" this gives two codes and the label 确认口味(2/6).
            // The grids' bind callbacks read this field, so they see the replaced list.
            mSelectedCategory = new ArrayList<>(Arrays.asList(user.readFlavor.split(",")));
            String textSubmit = "确认口味(" + mSelectedCategory.size() + "/6)";
            tvReadFlavorSubmit.setText(textSubmit);
            Log.d("阅读口味", mSelectedCategory.toString());

            Log.d("阅读口味", String.valueOf(recyclerViewReadFlavorMan.getChildCount()));
        }
    }

    /**
     * Applies the selected look (white text, main rounded background) while a cell is bound;
     * padding is read first and restored because setBackgroundResource replaces the view's padding
     * with the drawable's.
     */
    private void setTextViewSelected(TextView tvReadFlavorText) {
        tvReadFlavorText.setTextColor(getResources().getColor(R.color.colorWhite));

        int pL = tvReadFlavorText.getPaddingLeft();
        int pT = tvReadFlavorText.getPaddingTop();
        int pR = tvReadFlavorText.getPaddingRight();
        int pB = tvReadFlavorText.getPaddingBottom();
        tvReadFlavorText.setBackgroundResource(R.drawable.shape_bg_main_round_20);
        tvReadFlavorText.setPadding(pL, pT, pR, pB);
    }

    private void initViews() {
        imgBack = findViewById(R.id.img_read_flavor_back);
        imgBack.setOnClickListener(this);
        tvReadFlavorSubmit = findViewById(R.id.text_read_flavor_submit);
        tvReadFlavorSubmit.setOnClickListener(this);
        //initialize your RecyclerView
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        stringIntegerHashMap.put("top_decoration", 10);
        stringIntegerHashMap.put("bottom_decoration", 40);
        stringIntegerHashMap.put("left_decoration", 10);
        stringIntegerHashMap.put("right_decoration", 40);

        recyclerViewReadFlavorMan = findViewById(R.id.recycler_view_read_flavor_man);
        // Three columns, so the eight labels fill rows of 3, 3 and 2.
        layoutManagerMan = new GridLayoutManager(this, 3);
        layoutManagerMan.setOrientation(GridLayoutManager.VERTICAL);
        layoutManagerMan.setReverseLayout(false);

        recyclerViewReadFlavorMan.setLayoutManager(layoutManagerMan);
        recyclerViewReadFlavorMan.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
        adapterForMan = new GridViewAdapterForString(mDataMan);
        recyclerViewReadFlavorMan.setAdapter(adapterForMan);
        adapterForMan.setOnItemClickListener(new GridViewAdapterForString.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position indexes the code list, not the label list, so the tapped cell's
                // code is what gets stored.
                String category = BookCategoryCodeForMan.get(position);
                updateSelectedCategory(category, view);
            }

            @Override
            public void onSetData(int position, TextView textView) {
                // Marks a cell selected when its code is already in the shared selection, which is
                // how a stored taste shows up on first display.
                if (mSelectedCategory.contains(BookCategoryCodeForMan.get(position))) {
                    //已选中的类型，设定为选中样式
                    setTextViewSelected(textView);
                }
            }
        });

        recyclerViewReadFlavorWoman = findViewById(R.id.recycler_view_read_flavor_woman);
        layoutManagerWoman = new GridLayoutManager(this, 3);
        layoutManagerWoman.setOrientation(GridLayoutManager.VERTICAL);
        layoutManagerWoman.setReverseLayout(false);

        recyclerViewReadFlavorWoman.setLayoutManager(layoutManagerWoman);
        recyclerViewReadFlavorWoman.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
        adapterForWoman = new GridViewAdapterForString(mDataWoman);
        recyclerViewReadFlavorWoman.setAdapter(adapterForWoman);
        adapterForWoman.setOnItemClickListener(new GridViewAdapterForString.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Same mapping for the woman grid: position 2 selects "200003".
                String category = BookCategoryCodeForWoman.get(position);
                updateSelectedCategory(category, view);
            }

            @Override
            public void onSetData(int position, TextView textView) {
                if (mSelectedCategory.contains(BookCategoryCodeForWoman.get(position))) {
                    //已选中的类型，设定为选中样式
                    setTextViewSelected(textView);
                }
            }
        });
    }

    /**
     * 更新已选类型数量和更新选择状态
     */
    private void updateSelectedCategory(String category, View view) {
        // A tap toggles: an unselected code is added and styled white, a selected one is removed
        // and styled grey; both branches refresh the counter.
        if (!mSelectedCategory.contains(category)) {
            //选中
            if (mSelectedCategory.size() >= MAXSIZE) {
                return;
            }
            mSelectedCategory.add(category);
            // The clicked view is the cell's root, so the text view is looked up inside it.
            TextView tvReadFlavorText = view.findViewById(R.id.item_read_flavor_text);
            tvReadFlavorText.setTextColor(getResources().getColor(R.color.colorWhite));

            // Padding is saved and restored around setBackgroundResource, which would otherwise
            // take the drawable's padding.
            int pL = tvReadFlavorText.getPaddingLeft();
            int pT = tvReadFlavorText.getPaddingTop();
            int pR = tvReadFlavorText.getPaddingRight();
            int pB = tvReadFlavorText.getPaddingBottom();
            tvReadFlavorText.setBackgroundResource(R.drawable.shape_bg_main_round_20);
            tvReadFlavorText.setPadding(pL, pT, pR, pB);

            String textSubmit = "确认口味(" + mSelectedCategory.size() + "/6)";
            tvReadFlavorSubmit.setText(textSubmit);
        } else {
            // 取消选中
            mSelectedCategory.remove(category);
            TextView tvReadFlavorText = view.findViewById(R.id.item_read_flavor_text);
            tvReadFlavorText.setTextColor(getResources().getColor(R.color.colorGrey333));

            int pL = tvReadFlavorText.getPaddingLeft();
            int pT = tvReadFlavorText.getPaddingTop();
            int pR = tvReadFlavorText.getPaddingRight();
            int pB = tvReadFlavorText.getPaddingBottom();
            tvReadFlavorText.setBackgroundResource(R.drawable.shape_bg_greyf8_round_20);
            tvReadFlavorText.setPadding(pL, pT, pR, pB);

            String textSubmit = "确认口味(" + mSelectedCategory.size() + "/6)";
            tvReadFlavorSubmit.setText(textSubmit);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the two views given this listener in initViews; any other id does nothing.
        switch (view.getId()) {
            case R.id.img_read_flavor_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.text_read_flavor_submit:
                submitReadFlavor();
                break;
        }
    }

    /**
     * 提交阅读口味数据
     */
    private void submitReadFlavor() {
        // With nothing selected the screen closes without saving or sending, so a stored taste
        // stays unchanged; this also keeps listToString away from an empty list.
        if (mSelectedCategory.size() == 0) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        // The local copy is set and saved before the login check, so the choice persists on the
        // device even when no request is sent.
        MyApp.user.readFlavor = listToString(mSelectedCategory, ',');
        Log.d("选择的类型：", MyApp.user.readFlavor);
        //保存至 User 表
        MyApp.user.saveDB(this);
        if (MyApp.user.accessToken == null) {
            Toast.makeText(this, "请您检查登录状态，再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the comma-joined codes with the access token; the reply is handled asynchronously
        // in the callback below.
        Call<BookListReturn> bookService = MyCardHelper.getHttpService().submitFlavor(MyApp.user.readFlavor, MyApp.user.accessToken);
        Log.d("提交阅读口味", String.valueOf(MyApp.user.readFlavor));
        bookService.enqueue(new Callback<BookListReturn>() {
            @Override
            public void onResponse(@NotNull Call<BookListReturn> call, @NotNull Response<BookListReturn> response) {
                // A missing body only logs; the user sees no message and the screen stays open.
                if (null == response.body()) {
                    Log.d("提交阅读口味", "onResponse, response == null or response.body() == null");
                    return;
                }
                BookListReturn listBook = response.body();

                // Success needs code "0". The screen closes only when the server also returns at
                // least one book; with an empty book list it stays open with no message.
                if ("0".equals(listBook.code)) {
                    if (listBook.books.size() > 0) {
                        for (int i = 0; i < listBook.books.size(); i++) {
                            Log.d("返回书籍：", listBook.books.get(i).toString());
                        }
                        Toast.makeText(ReadFlavorActivity.this, "已成功为您定制内容，到精选页挑书吧", Toast.LENGTH_SHORT).show();
                        AppManager.getAppManager().finishActivity();
                    }
                } else {
                    Log.d("提交阅读口味", "OnResponse, code = " + listBook.code + ", 提交的参数不对");
                    Toast.makeText(ReadFlavorActivity.this, "信息未提交成功，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<BookListReturn> call, @NotNull Throwable t) {
                // A network or conversion failure shows the same retry message as a non-zero code.
                Log.d("提交阅读口味", "OnFailure");
                Toast.makeText(ReadFlavorActivity.this, "信息未提交成功，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 用分隔符连接列表元素
     */
    public String listToString(List list, char seperator) {
        // Appends each element plus the separator, then cuts the last character:
        // ["100001","200003"] builds "100001,200003," and returns "100001,200003". The list must
        // be non-empty, since an empty one makes substring(0, -1) throw.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(seperator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
