/*
 * Requests the level-1 book categories from the HTTP service. When a response arrives with code
 * "0" and a list, it builds one ViewPager21Fragment per category, carrying that category's
 * categoryID, and names the pages with the category names. A network failure only shows a toast. A
 * response with another code, or with no body or list, leaves the pager empty without any notice.
 */
package com.dornerel.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.dornerel.app.adapters.ViewPagerAdapterForCategory;
import com.dornerel.app.model.BookCategoryInfo;
import com.dornerel.app.util.HttpReturn.BookCategoryInfoReturn;
import com.dornerel.app.util.MyCardHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The level-1 categories as tabs, each a ViewPager21Fragment page of its sub-categories.
 */
public class CategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        findViewById(R.id.img_category_back).setOnClickListener(v -> finish());
        // On Android, Retrofit's enqueue runs the request off the main thread and delivers these
        // callbacks back on it, so showCategories can touch views directly.
        MyCardHelper.getHttpService().getCategoryList("level", 1).enqueue(new Callback<BookCategoryInfoReturn>() {
            @Override
            public void onResponse(Call<BookCategoryInfoReturn> call, Response<BookCategoryInfoReturn> response) {
                BookCategoryInfoReturn body = response.body();
                // The code is compared as the string "0" with the constant first, so a null code
                // gives false instead of throwing.
                if (body != null && "0".equals(body.code) && body.listBookCategoryInfo != null) {
                    showCategories(body.listBookCategoryInfo);
                }
            }

            @Override
            public void onFailure(Call<BookCategoryInfoReturn> call, Throwable t) {
                Toast.makeText(CategoryActivity.this, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCategories(List<BookCategoryInfo> categories) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (BookCategoryInfo category : categories) {
            ViewPager21Fragment fragment = new ViewPager21Fragment();
            Bundle bundle = new Bundle();
            // The category is passed in the arguments bundle under the key categoryID, which the
            // framework keeps when it re-creates the fragment.
            bundle.putInt("categoryID", category.categoryID);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // Titles are added in the same order as the fragments, so title i names page i.
            titles.add(category.categoryName);
        }
        // The pages and tabs are created only here, after a good response, so until then the pager
        // and the tab strip stay empty.
        ViewPager viewPager = findViewById(R.id.view_pager_category);
        viewPager.setAdapter(new ViewPagerAdapterForCategory(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tab_layout_category)).setupWithViewPager(viewPager);
    }
}
