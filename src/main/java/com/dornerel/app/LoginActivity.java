/*
 * Runs the sign-in screen, which offers two ways in: a phone number with an SMS code, or WeChat
 * authorization. Every tap goes through onClick. The phone path validates input, asks the server
 * for a code, starts a 60-second countdown that blocks repeat requests, and then posts the number
 * and code. The WeChat path sends an auth request to the WeChat app, and a code left in the static
 * wxLoginCode is read in onResume and exchanged with the server. Either successful login replaces
 * MyApp.user, saves it, sets resultCodeForLoginSuccess and closes the screen.
 */
package com.dornerel.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.util.HttpReturn.SimpleReturn;
import com.dornerel.app.util.HttpReturn.UserInfoReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Base2Activity implements View.OnClickListener {

    /**
     * Log tag used by the WeChat callbacks; the other logs in this class pass their own literal
     * tags.
     */
    private final static String Tag = "LoginActivity";

    /**
     * Set before finish on either successful login, so the calling screen can tell success from a
     * plain close, which leaves Android's default cancelled result.
     */
    public static final int resultCodeForLoginSuccess = 101;

    /**
     * One shared generator supplies the random suffix of each WeChat auth state string.
     */
    private static final SecureRandom stateRandom = new SecureRandom();

    //用户获取微信登录后的code，任何其他地方都应该从此处获取
    public static String wxLoginCode = null;

    private EditText editLoginPhoneNumber;
    private EditText editLoginVerifyCode;
    private TextView tvLoginGetVerifyCode;
    private Button btLoginLoginPhone;
    private ImageView imgLoginLoginWechat;
    private TextView tvLoginProtocol;

    private ImageView imgBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    /**
     * Binds the views and routes all five clickable ones to onClick, so it must run after
     * setContentView has inflated the layout.
     */
    private void initViews(){
        editLoginPhoneNumber = findViewById(R.id.edit_login_phone_number);
        editLoginVerifyCode = findViewById(R.id.edit_login_verify_code);
        tvLoginGetVerifyCode = findViewById(R.id.text_login_get_verify_code);
        btLoginLoginPhone = findViewById(R.id.bt_login_login_phone);
        imgLoginLoginWechat = findViewById(R.id.img_login_login_wechat);
        tvLoginProtocol = findViewById(R.id.text_login_protocol);

        tvLoginGetVerifyCode.setOnClickListener(this);
        btLoginLoginPhone.setOnClickListener(this);
        tvLoginProtocol.setOnClickListener(this);
        imgLoginLoginWechat.setOnClickListener(this);

        imgBack = findViewById(R.id.img_login_back);
        imgBack.setOnClickListener(this);


        // This watcher is on the get-code label, not on an input field; it fires on each countdown
        // setText and only logs the new text.
        tvLoginGetVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit verify code: ", s + ", " + start + ", " + before + ", " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; the back image just closes the screen without setting a
        // result.
        switch (v.getId()){
            case R.id.text_login_get_verify_code:
                getVerifyCode();
                break;
            case R.id.text_login_protocol:
                reviewProtocol();
                break;
            case R.id.bt_login_login_phone:
                loginPhone();
                break;
            case R.id.img_login_login_wechat:
                loginWeChat();
                break;
            case R.id.img_login_back:
                finish();
                break;
                default:
                    break;
        }

    }

    /**
     * Shows a toast and stops when WeChat is not installed; otherwise it only sends the auth
     * request, and the answer arrives later through wxLoginCode and onResume, not here.
     */
    private void loginWeChat(){
        if( ! MyApp.mWxApi.isWXAppInstalled()){//未安装微信
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that asks for the user's profile rather than only a
        // silent login.
        req.scope = "snsapi_userinfo";
        // Each request gets a fresh state: the fixed prefix followed by a random value in [0, 1).
        req.state = "dornerel_wx_login_" + stateRandom.nextDouble();
        MyApp.mWxApi.sendReq(req);
    }


    /**
     * Sends the WeChat code together with the current user's access token; Retrofit runs these
     * callbacks on the main thread, so the toasts, setResult and finish calls run there.
     */
    private void requestWeChat(String wxCode){
        Call<UserInfoReturn> userInfoReturnCall = MyCardHelper.getHttpService().loginWithWeChat(wxCode, MyApp.user.accessToken);
        userInfoReturnCall.enqueue(new Callback<UserInfoReturn>() {
            @Override
            public void onResponse(@NotNull Call<UserInfoReturn> call, @NotNull Response<UserInfoReturn> response) {
                // An empty body or a missing code counts as failure, and this check comes before
                // code.equals, which would throw on null.
                if(response.body() == null || response.body().code == null){
                    Log.d(LoginActivity.Tag, "微信登录返回null");
                    Toast.makeText(LoginActivity.this, "微信登录未成功", Toast.LENGTH_LONG).show();
                    return;
                }
                if(response.body().code.equals("0")){
                    Log.d(LoginActivity.Tag, "微信登录返回正确");
                    // The returned user replaces the global one and is saved before the result is
                    // set, so the caller sees the new user as soon as it resumes.
                    MyApp.user = response.body().user;
                    MyApp.user.saveDB(LoginActivity.this);

                    Toast.makeText(LoginActivity.this, "微信登录成功", Toast.LENGTH_LONG).show();
                    setResult(resultCodeForLoginSuccess);
                    //登录成功则结束
                    finish();
                }



            }

            @Override
            public void onFailure(@NotNull Call<UserInfoReturn> call, @NotNull Throwable t) {
                Log.d(LoginActivity.Tag, "微信登录，OnFailure");
                Toast.makeText(LoginActivity.this, "微信登录未成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void reviewProtocol(){

    }

    /**
     * Checks the number first and the code second, so only the first problem is reported; nothing
     * is sent unless both pass.
     */
    private void loginPhone(){
        String phoneNumber = editLoginPhoneNumber.getText().toString();
        String verifyCode = editLoginVerifyCode.getText().toString();


        Log.d("获取phone number: ", phoneNumber);
        // The log records only whether a code was typed, never its digits.
        Log.d("获取verify code: ", verifyCode.length() > 0 ? "***" : "");

        if( ! isMobileNumber(phoneNumber)){
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length check is needed because isInteger also accepts an empty string.
        if(verifyCode.length() <= 0 || ! isInteger(verifyCode)){//验证码为空或非数字
            Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        Call<UserInfoReturn> call = MyCardHelper.getHttpService().loginWithPhone(phoneNumber, verifyCode, MyApp.user.accessToken);
        call.enqueue(new Callback<UserInfoReturn>() {
            @Override
            public void onResponse(Call<UserInfoReturn> call, Response<UserInfoReturn> response) {
                UserInfoReturn userInfoReturn = response.body();
                if(userInfoReturn == null){
                    Toast.makeText(LoginActivity.this, "登录不成功，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success needs code "0" and a non-empty access token; a "0" reply without a token
                // falls through to the generic failure branch.
                if("0".equals(userInfoReturn.code)  && userInfoReturn.user.accessToken != null && userInfoReturn.user.accessToken.length() > 0){
                    MyApp.user = userInfoReturn.user;
                    MyApp.user.saveDB(LoginActivity.this);

                    Toast.makeText(LoginActivity.this, "手机登录成功", Toast.LENGTH_LONG).show();
                    setResult(resultCodeForLoginSuccess);
                    //登录成功则结束
                    finish();
                }else if("2001".equals(userInfoReturn.code)){
                    // Code 2001 is the reply for a wrong verification code, so the user is asked
                    // to retype it rather than simply retry.
                    Log.d("登录", "OnResponse，返回code为验证码不正确");
                    Toast.makeText(LoginActivity.this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                }
                else{
                    Log.d("登录", "OnResponse，返回code为其他原因登录无成功");
                    Toast.makeText(LoginActivity.this, "登录不成功，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserInfoReturn> call, Throwable t) {
                Log.d("登录", "OnFailure" + t);
                Toast.makeText(LoginActivity.this, "登录不成功，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True from the moment the countdown starts until it completes or fails; getVerifyCode ignores
     * taps while it is set, which allows one request per 60-second window.
     */
    private boolean isCounting;
    /** The running countdown, ended when the screen is destroyed. */
    private Disposable countdown;

    /**
     * Checks run in order: the countdown guard, then the number format, then connectivity, and
     * only after that the network request.
     */
    private void getVerifyCode(){

        if(isCounting) return;

        String phoneNumber = editLoginPhoneNumber.getText().toString();
        Log.d("获取phone number: ", phoneNumber);

        if( ! isMobileNumber(phoneNumber)){
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("确认是否为手机号：", "yes");

        // Connectivity is checked first so an offline user gets a hint instead of a call that
        // fails.
        boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable(this);
        if(isNetWorkAvailable){
            startGetVerifyCodeThread(phoneNumber);
        }else{
            Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the number as the single form field phonenumber; only a "0" reply starts the
     * countdown, so after a failed send the label can be tapped again at once.
     */
    private void startGetVerifyCodeThread(String phoneNumber){

        Map<String, String> paras = new HashMap<>();
        paras.put("phonenumber", phoneNumber);
        Call<SimpleReturn> call = MyCardHelper.getHttpService().getVerifyCode(paras);
        call.enqueue(new Callback<SimpleReturn>() {
            @Override
            public void onResponse(Call<SimpleReturn> call, Response<SimpleReturn> response) {
                // An empty body returns with only a log: no toast is shown and no countdown
                // starts.
                if(response == null || response.body() == null){
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    return;
                }
                SimpleReturn verifyCodeReturn = response.body();
                Log.d("获取验证码", String.valueOf(verifyCodeReturn.code));
                if("0".equals(verifyCodeReturn.code)){
                    startCountingThread();
                }else { //获取验证码失败
                    Toast.makeText(LoginActivity.this, "验证码未发送成功，请您重试", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<SimpleReturn> call, Throwable t) {
                Log.d("获取验证码", "onFailure");
                Toast.makeText(LoginActivity.this, "验证码未发送成功，请您重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * isCounting is set before subscribing, so a tap made during setup is already ignored.
     */
    private void startCountingThread(){
        isCounting = true;
        // interval fires at once and then every second; take(61) keeps ticks 0 to 60 and map turns
        // them into 60 down to 0. For example, tick 0 shows 剩余60秒 and tick 60, about a minute
        // later, shows 剩余0秒 just before completion.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept so onDestroy can stop the timer.
                        countdown = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // observeOn moves each tick to the main thread before this runs, because
                        // interval emits on a background scheduler and setText must run on the UI
                        // thread.
                        tvLoginGetVerifyCode.setText("剩余" + aLong + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag on error lets the user request a new code.
                        isCounting = false;
                    }

                    @Override
                    public void onComplete() {
                        isCounting = false;
                        // Restores the label after 0 has been shown.
                        tvLoginGetVerifyCode.setText("获取验证码");
                    }
                });
    }

    //Resume中应该处理微信登录返回的验证信息
    @Override
    protected void onResume() {
        super.onResume();
        // wxLoginCode is used up here: null means nothing is pending, the literal wx_login_cancel
        // means the user backed out, and any other value is treated as an auth code.
        if(wxLoginCode == null){
            Log.d("LoginActivity", "OnResume, wxLoginCode == null");
        }else if("wx_login_cancel".equals(wxLoginCode)){
            Log.d("LoginActivity", "OnResume, wxLoginCode == " + wxLoginCode);
            Toast.makeText(this, "微信登录取消", Toast.LENGTH_LONG).show();
            // Cleared once said, so a later resume or opening does not say it again.
            wxLoginCode = null;
        }else{
            Log.d("LoginActivity", "OnResume, wxLoginCode received");
            requestWeChat(wxLoginCode);
            // Cleared after the request is queued, so a later resume does not send the same code
            // again.
            wxLoginCode = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops ticks that would otherwise keep updating the label after the screen is
        // gone; the null check covers a screen closed before any countdown started.
        if (countdown != null) countdown.dispose();
    }



    //判断是否是手机号
    public static boolean isMobileNumber(String mobileNums) {
        // Accepts exactly 11 digits: a listed two-digit prefix, a third digit from that prefix's
        // allowed set, then eight more. For example, 13812345678 passes, 16812345678 fails on the
        // prefix, and a 10-digit number fails on length.
        String telRegex = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
        // Returns early for an empty string, which matches would reject anyway.
        if (mobileNums.length() == 0) {
            return false;
        } else {
            return mobileNums.matches(telRegex);
        }
    }
    //判断是否是整数
    public static boolean isInteger(String str) {
        // Accepts an optional leading + or - followed by any run of digits, including none, so an
        // empty string passes and callers must check the length themselves.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }


}
