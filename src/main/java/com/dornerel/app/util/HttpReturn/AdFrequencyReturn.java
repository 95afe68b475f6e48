/*
 * Response body for getDefaultAdFrequency: two default ad settings plus code and msg.
 */
package com.dornerel.app.util.HttpReturn;

public class AdFrequencyReturn {
    public int defaultAdFreeChapterNumber;
    public int defaultAdFrequency;
    public String code;
    public String msg;
}
