package com.stx.xhb.xbanner.entity;

/**
 * Stand-in for XBanner (not served): one banner item, known by its image URL.
 */
public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
