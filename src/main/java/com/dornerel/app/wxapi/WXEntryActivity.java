package com.dornerel.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dornerel.app.LoginActivity;
import com.dornerel.app.MyApp;
import com.dornerel.app.util.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's callback screen: the code of a WeChat login (or Constant.WX_LOGIN_CANCEL) goes to
 * LoginActivity.wxLoginCode, which the login screen sends on when it resumes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            LoginActivity.wxLoginCode = resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? ((SendAuth.Resp) resp).code : Constant.WX_LOGIN_CANCEL;
        }
        finish();
    }
}
