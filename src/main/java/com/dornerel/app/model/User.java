/*
 * Holds one reader's account, membership, ad settings, daily reading minutes and sign-in and
 * reward counters, and moves that state between memory, a local SQLite "user" table, an HTTP
 * user-info call and Android Parcels. getUserInfoFromDataBase fills this object from the most
 * recently logged-in row, saveDB replaces the row that has the same userId, and becomeNoLoginUser
 * resets everything to the anonymous id. updateUserTodayReadTime must be called with true on
 * entering the reader and false on leaving, because the leaving call counts minutes from the
 * lastReadTime set by the entering call. The server fetch never changes this object; it hands the
 * returned User to a listener.
 */
package com.dornerel.app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.dornerel.app.util.Constant;
import com.dornerel.app.util.HttpReturn.UserInfoReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.MySQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class User implements Parcelable {

    /**
     * Sentinel userId for the anonymous state: isLogin compares against it, and becomeNoLoginUser
     * assigns it.
     */
    public static final String noLoginUserId = "no_login";
    private static final String Tag = "User";

    public String userId;
    public String phoneNumber;
    public String weChat;
    public String accessToken;
    public String userName;
    public String userImage;
    /**
     * Null dates are saved as 0 ms, so after a reload from the database they come back as the
     * epoch rather than null.
     */
    public Date validityTime;
    public Date lastLoginTime;
    public Date membershipEndTime;
    public boolean isMembership;

    public String readFlavor;
    public int adFreeChapterNumber;
    public int adFrequency;

    /**
     * Reset to zero by updateUserTodayReadTime whenever lastReadTime lies on an earlier calendar
     * day.
     */
    public int todayReadDuration; // 今日累计阅读时长（分钟）
    public Date lastReadTime; // 上一次阅读的时间

    public boolean isSignedToday; // 今日是否已经打卡
    public int continuousSignedDays; // 连续打卡天数

    /**
     * becomeNoLoginUser sets this and rewardCoupon to -1.
     */
    public int rewardCoin;    // user 总的书币
    public int rewardCoupon;  // user 总的抵用券

    /**
     * Called only when the server answers with code "0" and a non-empty access token.
     */
    public interface OnUserInfoListener {
        void onGetUserInfoFromServer(User user);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
    /**
     * Leaves userId null, so isLogin throws until the fields are loaded or becomeNoLoginUser runs.
     */
    public User() {

    }

    public void updateUserTodayReadTime(boolean isEnter) {
        if (isEnter) { // 进入阅读页，记录下当前时间
            try {
                Date curDate = new Date();
                // Any exception from dateDiff, such as from a null lastReadTime, is caught, so the
                // reset is skipped and lastReadTime still becomes now.
                long days = dateDiff(curDate, lastReadTime);
                Log.d(Tag, String.valueOf(days));
                if (days >= 1) { // 最后阅读时间不是今天
                    todayReadDuration = 0; // 已经隔天， 重置todayReadDuration
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            lastReadTime = new Date(); // 更新最后阅读时间
            Log.d(Tag, String.valueOf(lastReadTime.getTime()) + lastReadTime.toString());
            Log.d(Tag, String.valueOf(todayReadDuration));

        } else { // 退出阅读
            Date curDate = new Date();
            try {
                // If this throws, nothing after it runs: no minutes are added and lastReadTime
                // keeps its old value.
                long days = dateDiff(curDate, lastReadTime);
                Log.d(Tag, String.valueOf(days));

                // When a session crosses midnight, today's total is only the part after midnight.
                // For example, entering at 23:50 and leaving at 00:20 makes it 20 minutes.
                if (days >= 1) {// 距离最后一次阅读小说，隔天了，把最后阅读日期设为今天0点
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // Formatting to a date-only string and parsing it back drops the time, giving
                    // 00:00 of today in the default time zone.
                    lastReadTime = simpleDateFormat.parse(simpleDateFormat.format(curDate));
                    todayReadDuration = 0;
                }
                // Same-day example: entered at 10:00 and leaving at 10:40 gives days 0, so 40
                // minutes are added.
                int minutes = minuteDiff(curDate, lastReadTime);
                Log.d(Tag, "minutes: "+minutes);
                todayReadDuration += minutes;
                // Moving the mark to now means a second exit without a new entry counts only the
                // time since this exit.
                lastReadTime = curDate;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 得到两个日期之间的分钟数之差
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return 返回date1 - date2的分钟数之差
     */
    private int minuteDiff(Date date1, Date date2) {
        Log.d(Tag, "minuteDiff, date1.getTime(): "+date1.toString());
        Log.d(Tag, "minuteDiff, date2.getTime(): "+date2.toString());
        // Rounds to the nearest minute: 150000 ms is 2.5 minutes and becomes 3, while 20 seconds
        // becomes 0. The result is negative when date1 is earlier.
        return Math.round((date1.getTime() - date2.getTime()) / (float) (1000 * 60));
    }

    /**
     * Counts calendar days between date1 and date2 by cutting both to midnight first, so 00:05
     * today against 23:55 yesterday gives 1 although only 10 minutes pass. It is positive when
     * date1 is later, and parse errors reach the caller as Exception.
     */
    public long dateDiff(Date date1, Date date2) throws Exception{

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d1 = sdf.parse(sdf.format(date1));
        Date d2 = sdf.parse(sdf.format(date2));
        Log.d(Tag, "dateDiff, d1.getTime(): "+d1.toString());
        Log.d(Tag, "dateDiff, d2.getTime(): "+d2.toString());
        // Rounded, so a day of 23 or 25 hours where the clocks change still counts as one.
        return Math.round((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Needs a non-null userId; the check is by equality with the sentinel, not by token.
     */
    public boolean isLogin() {
        return !userId.equals(noLoginUserId);
    }

    /**
     * Only isMembership decides: members get 100000000 in both fields, and everyone else gets the
     * Constant defaults.
     */
    public void updateUserAdFrequency() {
        if (isMembership) {
            adFrequency = 100000000;
            adFreeChapterNumber = 100000000;
        } else {
            adFrequency = Constant.DEFAULT_AD_FREQUENCY;
            adFreeChapterNumber = Constant.DEFAULT_AD_FREE_CHAPTER_NUMBER;
        }
    }

    /**
     * Changes only memory; saveDB must run to store it. lastLoginTime is set to now, so once
     * saved, this row sorts first in getUserInfoFromDataBase's last_login_time descending query.
     */
    public void becomeNoLoginUser(){
        userId = noLoginUserId;
        phoneNumber = null;
        weChat = null;
        accessToken = null;
        userName = null;
        userImage = null;
        validityTime = null;
        lastLoginTime = new Date();
        membershipEndTime = null;
        isMembership = false;
        readFlavor = null;
        isSignedToday = false;
        rewardCoin = -1;
        rewardCoupon = -1;
        todayReadDuration = 0;
        lastReadTime = null;
        continuousSignedDays = 0;
        adFreeChapterNumber = Constant.DEFAULT_AD_FREE_CHAPTER_NUMBER;
        adFrequency = Constant.DEFAULT_AD_FREQUENCY;
    }


    /**
     * Returns at once for the anonymous user. Otherwise the request is queued by Retrofit and its
     * result arrives later in the callback; failures, empty bodies and non-zero codes end silently
     * without calling the listener.
     */
    public void getUserInfoFromServer(OnUserInfoListener userInfoListener) {

        if (!isLogin()) {
            return;
        }

        Call<UserInfoReturn> call = MyCardHelper.getHttpService().getUserInfo(accessToken);
        call.enqueue(new Callback<UserInfoReturn>() {
            @Override
            public void onResponse(Call<UserInfoReturn> call, Response<UserInfoReturn> response) {
                if (response == null || response.body() == null) {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                } else {
                    UserInfoReturn userInfoReturn = response.body();

                    // Both checks must pass before the listener gets the server's User; the token
                    // test is split so length() never runs on null.
                    if (userInfoReturn.code.equals("0") && userInfoReturn.user.accessToken != null) {
                        if (userInfoReturn.user.accessToken.length() > 0) {
                            Log.d("更新User对象", "服务器返回user信息成功了");

                            if (userInfoListener != null) {
                                userInfoListener.onGetUserInfoFromServer(userInfoReturn.user);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoReturn> call, Throwable t) {
            }
        });
    }

    /**
     * Reads only the row with the latest last_login_time. With no rows or an empty user_id, every
     * field keeps its value. A missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException, which is caught, leaving the fields read before it already
     * changed.
     */
    public void getUserInfoFromDataBase(Context context) {

        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            //查询获得游标
            cursor = db.rawQuery("select * from user order by last_login_time desc limit 1;", null);
            //判断是否查到记录
            if (cursor.getCount() > 0) {
                //移动到第一条记录
                cursor.moveToFirst();

                String userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                if (userId != null && userId.length() > 0) {
                    this.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                    this.phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
                    this.weChat = cursor.getString(cursor.getColumnIndexOrThrow("wechat"));
                    this.accessToken = cursor.getString(cursor.getColumnIndexOrThrow("access_token"));
                    this.userName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
                    this.userImage = cursor.getString(cursor.getColumnIndexOrThrow("user_image"));
                    this.validityTime = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("validity_time")));
                    this.lastLoginTime = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("last_login_time")));
                    this.membershipEndTime = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("membership_end_time")));
                    // Booleans are stored as integers, and any value above 0 reads as true.
                    this.isMembership = cursor.getInt(cursor.getColumnIndexOrThrow("is_membership")) > 0;

                    this.readFlavor = cursor.getString(cursor.getColumnIndexOrThrow("read_flavor"));
                    this.isSignedToday = cursor.getInt(cursor.getColumnIndexOrThrow("is_signed_today")) > 0;
                    this.rewardCoin = cursor.getInt(cursor.getColumnIndexOrThrow("reward_coin"));
                    this.rewardCoupon = cursor.getInt(cursor.getColumnIndexOrThrow("reward_coupon"));
                    this.todayReadDuration = cursor.getInt(cursor.getColumnIndexOrThrow("today_read_duration"));
                    this.lastReadTime = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("last_read_time")));
                    this.continuousSignedDays = cursor.getInt(cursor.getColumnIndexOrThrow("continuous_signed_days"));
                    this.adFreeChapterNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ad_free_chapter_number"));
                    this.adFrequency = cursor.getInt(cursor.getColumnIndexOrThrow("ad_frequency"));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            //关闭
            if (cursor != null)
                cursor.close();
            // Closed in finally so the handle is released on both the normal and the
            // caught-exception paths.
            db.close();
        }
    }

    /**
     * Deletes any row with this userId and then inserts the current values, so repeated saves from
     * here keep one row per user. Null dates are written as 0, and update_time is set to the save
     * moment.
     */
    public void saveDB(Context context) {
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();

        db.delete("user", "user_id = ?", new String[]{userId});
        ContentValues values = new ContentValues();

        values.put("user_id", userId);
        values.put("phone", phoneNumber);
        values.put("wechat", weChat);
        values.put("access_token", accessToken);
        values.put("user_name", userName);
        values.put("user_image", userImage);
        // ContentValues stores the boolean as an integer, which the loader reads back with
        // getInt() > 0.
        values.put("is_membership", isMembership);
        values.put("validity_time", validityTime != null ? validityTime.getTime() : 0);
        values.put("last_login_time", lastLoginTime != null ? lastLoginTime.getTime() : 0);
        values.put("membership_end_time", membershipEndTime != null ? membershipEndTime.getTime() : 0);

        values.put("read_flavor", readFlavor);
        values.put("is_signed_today", isSignedToday);
        values.put("reward_coin", rewardCoin);
        values.put("reward_coupon", rewardCoupon);
        values.put("today_read_duration", todayReadDuration);
        values.put("last_read_time", lastReadTime != null ? lastReadTime.getTime() : 0);
        values.put("continuous_signed_days", continuousSignedDays);
        values.put("ad_free_chapter_number", adFreeChapterNumber);
        values.put("ad_frequency", adFrequency);

        Date updateTime = new Date();
        values.put("update_time", updateTime.getTime());

        db.insert("user", null, values);
        db.close();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
     * needs the same change in both places or later values are read into the wrong fields.
     */
    protected User(Parcel in) {
        userId = in.readString();
        phoneNumber = in.readString();
        weChat = in.readString();
        accessToken = in.readString();
        userName = in.readString();
        userImage = in.readString();
        // Dates travel as Serializable objects, so a null date stays null, unlike the database
        // path.
        validityTime = (Date) in.readSerializable();
        lastLoginTime = (Date) in.readSerializable();
        membershipEndTime = (Date) in.readSerializable();
        isMembership = in.readByte() != 0;

        readFlavor = in.readString();
        isSignedToday = in.readByte() != 0;
        rewardCoin = in.readInt();
        rewardCoupon = in.readInt();
        todayReadDuration = in.readInt();
        lastReadTime = (Date) in.readSerializable();
        continuousSignedDays = in.readInt();
        adFreeChapterNumber = in.readInt();
        adFrequency = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(phoneNumber);
        dest.writeString(weChat);
        dest.writeString(accessToken);
        dest.writeString(userName);
        dest.writeString(userImage);
        dest.writeSerializable(validityTime);
        dest.writeSerializable(lastLoginTime);
        dest.writeSerializable(membershipEndTime);
        // Booleans are written as one byte, 1 or 0, and read back as nonzero means true.
        dest.writeByte((byte) (isMembership ? 1 : 0));

        dest.writeString(readFlavor);
        dest.writeByte((byte) (isSignedToday ? 1 : 0));
        dest.writeInt(rewardCoin);
        dest.writeInt(rewardCoupon);
        dest.writeInt(todayReadDuration);
        dest.writeSerializable(lastReadTime);
        dest.writeInt(continuousSignedDays);
        dest.writeInt(adFreeChapterNumber);
        dest.writeInt(adFrequency);
    }

    /**
     * The framework uses this to rebuild a User from a Parcel through the protected constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @NotNull
    @Override
    public String toString() {
        // Puts every instance field on its own line, for log output.
        return "user: \nuserId: " + userId +
                "\nphoneNumber: " + phoneNumber+
                "\nweChat: " + weChat +
                "\nuserName: " + userName +
                "\nuserImage: " + userImage +
                "\naccessToken: " + accessToken +
                "\nvalidityTime: " + validityTime +
                "\nlastLoginTime: " + lastLoginTime +
                "\nreadFlavor: " + readFlavor +
                "\nadFreeChapterNumber: " + adFreeChapterNumber +
                "\nadFrequency: " + adFrequency +
                "\ntodayReadDuration: " + todayReadDuration +
                "\nlastReadTime: " + lastReadTime +
                "\nisSignedToday: " + isSignedToday +
                "\ncontinuousSignedDays: " + continuousSignedDays +
                "\nrewardCoin: " + rewardCoin +
                "\nrewardCoupon: " + rewardCoupon +
                "\nisMembership: " + isMembership +
                "\nmembershipEndTime: " + membershipEndTime;
    }


}
