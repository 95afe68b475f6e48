/*
 * Holds one banner entry: its image source and title, where it leads, an optional book id and
 * extra parameters.
 */
package com.dornerel.app.model;

import org.jetbrains.annotations.NotNull;

public class BannerData {
    public String id;
    public String srcUrl;
    public String srcTitle;
    public String targetType;
    public String targetUrl;
    public String targetTitle;
    public String bookId;
    public String otherParams;

    @NotNull
    @Override
    public String toString() {
        // Prints every field except otherParams, one per line.
        return "BannerData: \n" +
                "id: " + id +
                "\nsrcUrl: " + srcUrl +
                "\nsrcTitle: " + srcTitle +
                "\ntargetType: " + targetType +
                "\ntargetUrl: " + targetUrl +
                "\ntargetTitle: " + targetTitle +
                "\nbookId: " + bookId;
    }
}
