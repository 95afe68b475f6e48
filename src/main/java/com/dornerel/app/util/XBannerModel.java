/*
 * Gives the XBanner library the image address it reads through getXBannerUrl; it stays null until
 * setXBannerUrl is called.
 */
package com.dornerel.app.util;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class XBannerModel extends SimpleBannerInfo {

    private String bannerUrl;

    @Override
    public String getXBannerUrl() {
        return bannerUrl;
    }

    public void setXBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
