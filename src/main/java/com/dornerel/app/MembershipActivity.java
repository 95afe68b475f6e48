/*
 * Lists three membership plans that are fixed in code. Each row shows the discounted price and the
 * full price with two decimals. Tapping a row opens RechargeForMembershipActivity with that row's
 * FeeService under the extra "service". The history text opens RechargeHistoryActivity, and the
 * back image closes the screen.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornerel.app.model.FeeService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The membership plans; a plan opens its payment screen, and the order history is one tap away.
 */
public class MembershipActivity extends BaseActivity {
    /**
     * Filled once in onCreate; the row order on screen is the order of this list.
     */
    private final List<FeeService> mServices = new ArrayList<>();

    /**
     * Builds a FeeService from a plan id, a name, the discounted fee, the full fee and a period in
     * days.
     */
    private static FeeService plan(String id, String name, float fee, float fullFee, int days) {
        FeeService service = new FeeService();
        service.serviceId = id;
        service.serviceName = name;
        service.serviceDiscountFee = fee;
        service.serviceFullFee = fullFee;
        service.servicePeriod = days;
        return service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        mServices.add(plan("1", "月度会员", 15f, 20f, 30));
        mServices.add(plan("2", "季度会员", 40f, 60f, 90));
        mServices.add(plan("3", "年度会员", 128f, 240f, 365));
        List<String> rows = new ArrayList<>();
        // Prices always show two decimals: 15f is shown as 15.00 and 128f as 128.00.
        DecimalFormat df = new DecimalFormat("0.00");
        for (FeeService service : mServices) {
            rows.add(service.serviceName + "  ¥" + df.format(service.serviceDiscountFee)
                    + "（原价¥" + df.format(service.serviceFullFee) + "）");
        }
        ListView list = findViewById(R.id.list_membership_services);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_simple_textview, R.id.tv_item_simple_text, rows));
        // The clicked position indexes mServices directly, so the rows and this list have to stay
        // in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, RechargeForMembershipActivity.class).putExtra("service", mServices.get(position))));
        findViewById(R.id.img_membership_back).setOnClickListener(v -> finish());
        findViewById(R.id.text_membership_history).setOnClickListener(v ->
                startActivity(new Intent(this, RechargeHistoryActivity.class)));
    }
}
