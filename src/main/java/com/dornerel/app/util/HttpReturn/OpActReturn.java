/*
 * Response body for getOpActData: the banner list plus the code and msg strings.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.BannerData;

import java.util.List;

public class OpActReturn {
    public String code;
    public String msg;
    public List<BannerData> banners;
}
