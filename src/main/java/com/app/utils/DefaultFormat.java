package com.app.utils;

import android.content.Context;

import com.app.bean.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DefaultFormat {
	public static final int WEEKDAYS = 7;

	private static DefaultFormat singleton;

	public static String[] WEEK = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static DecimalFormat decimalFormat = new DecimalFormat("0.00");

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.CHINA);

	private static SimpleDateFormat yyyyMMddEEEE = new SimpleDateFormat(
			"yyyy年MM月dd日 EEEE", Locale.CHINA);
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);

	private static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);

	private static SimpleDateFormat yyyyDotMMDotdd = new SimpleDateFormat(
			"yyyy.MM.dd", Locale.CHINA);

	/**
	 * 一分钟（毫秒）
	 */
	private static final long minute = 60 * 1000;

	/**
	 * 一小时（毫秒）
	 */
	private static final long hour = 60 * 60 * 1000;

	/**
	 * 一天（毫秒）
	 */
	private static final long day = 24 * 60 * 60 * 1000;

	/**
	 * 一个月（毫秒）
	 */
	private static final long month = 31L * 24 * 60 * 60 * 1000;

	/**
	 * 一年（毫秒）
	 */
	private static final long year = 12L * 31 * 24 * 60 * 60 * 1000;

	/**
	 * 单例模式
	 *
	 * @return
	 */
	public static DefaultFormat getInstance() {
		if (singleton == null) {
			return singleton = new DefaultFormat();
		} else {
			return singleton;
		}
	}

	/**
	 * 格式化数字
	 *
	 * @return
	 */
	public String getFormat(Object value) {
		return decimalFormat.format(value);
	}

	/**
	 * 格式化的日期
	 * @param updateDate
	 * @return
	 */
	public static String parseHistoryUpdateTime(String updateDate) {
		String str = updateDate;
		SimpleDateFormat sdf = dateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		String week = "";
		try {
			Date date = sdf.parse(str);
			week = dateToWeek(date);
			str = sdf1.format(date);
		} catch (ParseException e) {
			str = updateDate;
		}
		updateDate = str + " " + week;
		return updateDate;
	}

	/**
	 * 日期转换为字符串
	 *
	 * @param date
	 * @return yyyy年MM月dd日
	 */
	public static String dateToString(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * 日期转换为字符串
	 *
	 * @param date
	 * @return yyyy年MM月dd日 EEEE
	 */
	public static String yyyyMMddEEEE(Date date) {
		return yyyyMMddEEEE.format(date);
	}

	/**
	 * 日期转换为字符串
	 *
	 * @param date
	 * @return yyyyMMdd
	 */
	public static String yyyyMMdd(Date date) {
		return yyyyMMdd.format(date);
	}

	/**
	 * 日期转换为字符串
	 *
	 * @param date
	 * @return yyyy.MM.dd
	 */
	public static String yyyyDotMMDotdd(Date date) {
		return yyyyDotMMDotdd.format(date);
	}

	/**
	 * long转换为日期
	 *
	 * @param date
	 * @return
	 */
	public static Date longToDate(long date) {
		try {
			Date oldDate = new Date(date);
			String str = dateToString(oldDate);
			return dateFormat.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * long转换为字符串
	 *
	 * @return
	 */
	public static String longToString(long currentTime) {
		Date date = longToDate(currentTime);
		return dateToString(date);
	}

	/**
	 * 日期字符串转换为日期
	 *
	 * @param date
	 * @return
	 */
	public static Date stringToDate(String date) {
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
		}
		return null;
	}

	/**
	 * 日期转换为字符串
	 *
	 * @param date
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String dateTimeToString(Date date) {
		return dateTimeFormat.format(date);
	}

	/**
	 * 字符串转换为 日期时间
	 *
	 * @param date
	 * @return
	 */
	public Date stringToDateTime(String date) {
		try {
			return dateTimeFormat.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期字符串转换为时间戳
	 *
	 * @param strTime
	 * @return
	 */
	public static long stringToLong(String strTime) {
		Date date = stringToDate(strTime);
		if (date == null) {
			return 0;
		} else {
			return date.getTime();
		}
	}

	/**
	 * 获取简明形式的时间（10:11）
	 *
	 * @return
	 */
	public String getTimeShort() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date currentTime = new Date();
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * 时间格式化
	 *
	 * @param context
	 * @param time
	 * @return 超过一年返回日期（yyyy年MM月dd日）；否则返回相对时间
	 */
	public String getTimeFormatText(Context context, long time) {
		if (time <= 0) {
			return null;
		}
		Date currentTime = new Date();
		long diff = currentTime.getTime() - time;
		long m;
		if (diff > year) {
			Date reqDate = new Date(time);
			return dateToString(reqDate);
		}
		m = diff / month;
		if (diff > month) {
			return context.getString(R.string.month_ago, m);
		}
		m = diff / day;
		if (diff > day) {
			return context.getString(R.string.days_ago, m);
		}
		m = diff / hour;
		if (diff > hour) {
			return context.getString(R.string.hours_ago, m);
		}
		m = diff / minute;
		if (diff > minute) {
			return context.getString(R.string.minutes_ago, m);
		}
		return context.getString(R.string.just_now);
	}

	/**
	 * 根据日期取得星期名称
	 *
	 * @param date
	 * @return 星期几：星期天
	 */
	public static String dateToWeek(Date date) {
		Calendar calendarReq = Calendar.getInstance();
		calendarReq.setTime(date);
		int dayOfWeek = calendarReq.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek >= 1 && dayOfWeek <= WEEKDAYS) {
			return WEEK[dayOfWeek - 1];
		} else {
			return "";
		}

	}

	/**
	 * 日期格式化
	 *
	 * @param format
	 *            日期形式(如：yyyyMMdd)
	 * @param time
	 *            如：1430987170000
	 * @return 如输入参数为（"M月dd日",1430987170000）则返回 5月7日
	 */
	public static String getFormatText(String format, long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
		return dateFormat.format(new Date(time));
	}

}
