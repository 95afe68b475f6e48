/*
 * Status-only body with code and msg, returned by getVerifyCode, addToBookshelf and submitAdvice.
 */
package com.dornerel.app.util.HttpReturn;

public class SimpleReturn {
    public String code;
    public String msg;
}
