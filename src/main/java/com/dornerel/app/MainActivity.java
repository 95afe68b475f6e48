/*
 * Hosts the app's four bottom tabs and swaps their fragments in one container as the tab labels
 * are tapped. onCreate picks up any fragments the manager restored, binds the labels and selects
 * the first tab by simulating a click. It then requests permissions, refreshes the ad frequency
 * defaults and checks for a newer app version. A newer version opens a dialog whose button
 * downloads the update once storage permission is held. The signed-in user is saved each time the
 * screen stops, and Back must be pressed twice within two seconds to leave.
 */
package com.dornerel.app;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.dornerel.app.model.AppInfo;
import com.dornerel.app.util.AppUtils;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set by the first Back press and cleared 2000 ms later by a posted Runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;


    private View viewFakeStatusBar;

    private TextView txt_selection;
    private TextView txt_category;
    private TextView txt_bookshelf;
    private TextView txt_user;

    /**
     * Each tab fragment is created the first time its tab is selected and then kept; null means
     * the tab has not been opened yet.
     */
    private FragmentTab1Selected fg_selection;
    private FragmentTab2Category fg_category;
    private FragmentTab3BookShelf fg_bookshelf;
    private FragmentTab4UserCenter fg_user;
    private FragmentManager fManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fManager = getSupportFragmentManager();
        // After a re-creation the manager holds the tab fragments again.
        for (Fragment f : fManager.getFragments()) {
            // Without these reassignments the fields would be null after re-creation, and onClick
            // would add a second copy of a tab over the restored one.
            if (f instanceof FragmentTab1Selected) fg_selection = (FragmentTab1Selected) f;
            if (f instanceof FragmentTab2Category) fg_category = (FragmentTab2Category) f;
            if (f instanceof FragmentTab3BookShelf) fg_bookshelf = (FragmentTab3BookShelf) f;
            if (f instanceof FragmentTab4UserCenter) fg_user = (FragmentTab4UserCenter) f;
        }

        // The translucent, light status bar is applied only from API 23, the level that supports
        // dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
            StatusBarUtil.setLightMode(this);
        }

        bindViews();
        // performClick runs onClick right away, so the first tab is added or shown before onCreate
        // continues; bindViews must come first, or txt_selection is null.
        txt_selection.performClick();

        AppUtils.getAppPermission(this);

        updateDefaultAdFrequency();

        checkAppVersion();

    }

    private void updateDefaultAdFrequency(){
        AppUtils.updateDefaultAdFrequency();
    }

    private void checkAppVersion() {
        AppUtils.checkAppVersion(this, new AppUtils.AppVersionUpdateCallback() {
            @Override
            public void onUpdate(AppInfo newestAppInfo) {
                // The newest version info is stored globally because doUpdate reads its URL and
                // name later, when the dialog button is tapped.
                MyApp.newestAppInfo = newestAppInfo;
                MyApp.isNewestVersion = false;

                AppDialogConfig config = new AppDialogConfig();
                config.setTitle("升级到最新版：V" + newestAppInfo.serverVersionName)
                        .setOk("立即更新")
                        .setContent(newestAppInfo.updateInfo)
                        .setOnClickOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without storage permission this tap only requests it; within
                                // this class the download starts only from a tap made while the
                                // permission is already held.
                                if( ! AppUtils.checkStoragePermission(MainActivity.this)){
                                    AppUtils.getStoragePermission(MainActivity.this);
                                }else{
                                    doUpdate();
                                }
                            }
                        });

                AppDialog.INSTANCE.showDialogFragment(fManager, config);

            }

            @Override
            public void onAlreadyNewestVersion(AppInfo newestAppInfo) {
                MyApp.newestAppInfo = newestAppInfo;
                MyApp.isNewestVersion = true;

                Toast.makeText(MainActivity.this, "已经为最新版本", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Needs MyApp.newestAppInfo, which onUpdate sets. The file is named after appName, so an
     * appName of Reader gives Reader.apk, and the dialog is dismissed once the download has
     * started.
     */
    private void doUpdate(){
        AppUpdater appUpdater = new AppUpdater.Builder()
                .serUrl(MyApp.newestAppInfo.updateUrl)
                .setFilename(MyApp.newestAppInfo.appName + ".apk")
                .build(this);
        appUpdater.start();

        AppDialog.INSTANCE.dismissDialogFragment(fManager);
    }

    /**
     * Returns the placeholder bound in bindViews; it is null until onCreate has run.
     */
    public View getViewFakeStatusBar(){
        return viewFakeStatusBar;
    }

    private void bindViews() {

        viewFakeStatusBar = findViewById(R.id.fake_status_bar_main);
        txt_selection = findViewById(R.id.txt_selection);
        txt_category = findViewById(R.id.txt_category);
        txt_bookshelf = findViewById(R.id.txt_bookshelf);
        txt_user = findViewById(R.id.txt_user);

        txt_selection.setOnClickListener(this);
        txt_category.setOnClickListener(this);
        txt_bookshelf.setOnClickListener(this);
        txt_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each tap builds one transaction: it hides every tab created so far, then adds the chosen
        // tab if new or shows it if not. For example, a first tap on category hides the selection
        // tab and adds category; a later tap on selection hides both and shows selection again.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideAllFragment(fTransaction);
        switch (v.getId()){

            case R.id.txt_selection:
                setUnselected();
                txt_selection.setSelected(true);

                if(fg_selection == null){
                    fg_selection = new FragmentTab1Selected();
                    fTransaction.add(R.id.ly_content, fg_selection);
                }else{
                    fTransaction.show(fg_selection);
                }
                break;

            case R.id.txt_category:
                setUnselected();
                txt_category.setSelected(true);

                if(fg_category == null){
                    fg_category = new FragmentTab2Category();
                    fTransaction.add(R.id.ly_content, fg_category);
                }else{
                    fTransaction.show(fg_category);
                }
                break;

            case R.id.txt_bookshelf:
                setUnselected();
                txt_bookshelf.setSelected(true);

                if(fg_bookshelf == null){
                    fg_bookshelf = new FragmentTab3BookShelf();
                    fTransaction.add(R.id.ly_content, fg_bookshelf);
                }else{
                    fTransaction.show(fg_bookshelf);
                }
                break;

            case R.id.txt_user:
                setUnselected();
                txt_user.setSelected(true);

                if(fg_user == null){
                    fg_user = new FragmentTab4UserCenter();
                    fTransaction.add(R.id.ly_content, fg_user);
                }else{
                    fTransaction.show(fg_user);
                }
                break;
        }

        // The hides and the add or show are applied together, so only one tab is visible after
        // each switch.
        fTransaction.commit();
    }

    /**
     * Clears all four labels, so only the one set right after appears selected.
     */
    private void setUnselected(){
        txt_selection.setSelected(false);
        txt_category.setSelected(false);
        txt_bookshelf.setSelected(false);
        txt_user.setSelected(false);
    }

    /**
     * The null checks skip tabs that were never opened.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction){
        if(fg_selection != null)    fragmentTransaction.hide(fg_selection);
        if(fg_category != null)     fragmentTransaction.hide(fg_category);
        if(fg_bookshelf != null)    fragmentTransaction.hide(fg_bookshelf);
        if(fg_user != null)         fragmentTransaction.hide(fg_user);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop writes the global user whenever the app leaves the foreground or
        // another screen covers this one.
        MyApp.user.saveDB(this);
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    public void onBackPressed() {

        //如果2000ms内按两次退出Back
        if (doubleBackToExitPressedOnce) {
            // A second press inside the window falls through to normal Back handling, which closes
            // the screen.
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "再按一次返回，退出樱桃小说", Toast.LENGTH_SHORT).show();
        // Handler() binds to the current thread's looper, the main one here, so the reset runs on
        // the UI thread two seconds later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
