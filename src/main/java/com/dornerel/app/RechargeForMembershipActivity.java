/*
 * Shows the price and name of a membership service passed in the intent, and starts a WeChat
 * payment for it. WeChat is the only payment choice and can be toggled on or off; submitting with
 * it off only shows a prompt.
 */
package com.dornerel.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.model.FeeService;
import com.dornerel.app.util.Constant;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.DecimalFormat;

public class RechargeForMembershipActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvRechargeAmount;
    private TextView tvRechargeType;
    private TextView tvRechargeSubmit;
    private ImageView imgRechargePayWechat;
    /**
     * 0 means no payment method chosen and 1 means WeChat; initViews sets 1 as the default.
     */
    private int curPaymentChoice = 1;
    private FeeService feeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_for_membership);
        // The caller must supply this under "service", because initViews reads its fields right
        // away.
        feeService = getIntent().getParcelableExtra("service");
        initViews();
    }

    private void initViews() {
        imgBack = findViewById(R.id.img_recharge_for_membership_back);
        tvRechargeAmount = findViewById(R.id.text_recharge_for_membership_amount);
        tvRechargeType = findViewById(R.id.text_recharge_for_membership_recharge_type);
        imgRechargePayWechat = findViewById(R.id.img_recharge_for_membership_wechat);
        tvRechargeSubmit = findViewById(R.id.text_recharge_for_membership_submit);
        imgBack.setOnClickListener(this);
        imgRechargePayWechat.setOnClickListener(this);
        tvRechargeSubmit.setOnClickListener(this);

        // Two fixed decimals: a fee of 30 shows as ¥30.00元 and 12.5 as ¥12.50元.
        DecimalFormat df = new DecimalFormat("0.00");
        String amount = "¥" + df.format(feeService.serviceDiscountFee) + "元";
        tvRechargeAmount.setText(amount);
        tvRechargeType.setText(feeService.serviceName);
        // 设定默认支付方式
        curPaymentChoice = 1;
        imgRechargePayWechat.setImageResource(R.mipmap.selector_ok);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_recharge_for_membership_back:
                finish();
                break;
            case R.id.img_recharge_for_membership_wechat:
                setPaymentChoice(1, imgRechargePayWechat);
                break;
            case R.id.text_recharge_for_membership_submit:
                submitRecharge();
                break;
        }
    }

    /** Pays through WeChat; with no WeChat on the device nothing is paid and the screen says so. */
    private void submitRecharge() {
        // Checks run in order, a chosen method and then WeChat installed, before any request is
        // built.
        if (curPaymentChoice == 0) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else if (!MyApp.mWxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端，无法支付", Toast.LENGTH_LONG).show();
        } else {
            PayReq req = new PayReq();
            // The request carries the app id and, in extData, the service id; sendReq hands it to
            // the WeChat SDK.
            req.appId = Constant.WEIXIN_APP_ID;
            req.extData = feeService.serviceId;
            MyApp.mWxApi.sendReq(req);
        }
    }

    /**
     * 切换支付方式，再次点击已选中的方式则取消选中
     *
     * @param paymentChoice
     */
    private void setPaymentChoice(int paymentChoice, ImageView view) {
        // Tapping the chosen method again sets the choice to 0. Tapping another method selects it,
        // and clearPaymentChoice resets every icon before the new one is marked.
        if (curPaymentChoice == paymentChoice) {
            curPaymentChoice = 0;
            clearPaymentChoice();
        } else {
            curPaymentChoice = paymentChoice;
            clearPaymentChoice();
            view.setImageResource(R.mipmap.selector_ok);
        }
    }

    /**
     * 清除所有支付方式的选中状态
     */
    private void clearPaymentChoice() {
        // WeChat is the only method, so resetting its icon clears every choice.
        imgRechargePayWechat.setImageResource(R.mipmap.selector_no);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
