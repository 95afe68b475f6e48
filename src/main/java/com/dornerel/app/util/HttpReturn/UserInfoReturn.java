/*
 * Body with a User plus code and msg, returned by the login, user-info and task-report calls.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.User;

public class UserInfoReturn {
    public String code;
    public String msg;
    public User user;
}
