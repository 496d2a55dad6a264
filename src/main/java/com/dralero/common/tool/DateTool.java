/*
 * Static date and time helpers cover several jobs: formatting and lenient parsing of dates,
 * shifting by days, listing dates between two instants, and finding a day's first and last second.
 * They also check ranges and night time, and turn millisecond durations into Chinese day, hour,
 * minute and second text that addDate can sum. The only shared state is the logger and the
 * per-thread ISO formatter. Every other method builds its own SimpleDateFormat or Calendar on each
 * call. countDay depends on addDaysBetween to fill the middle of its list, and the Calendar-based
 * methods use the JVM default time zone.
 */
package com.dralero.common.tool;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.Seconds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTool {

	private static final Logger logger = LoggerFactory.getLogger(DateTool.class);
	/**
	 * Produces text like 2017-05-01T01:01:00.000+0800, with Z giving the numeric zone offset. One
	 * formatter per thread, since a SimpleDateFormat must not be shared between threads.
	 */
	private static final ThreadLocal<SimpleDateFormat> isoDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));

	public static String toISODate(Date date) {
		// A null date gives null instead of an exception.
		if (date == null) {
			return null;
		}
		return isoDateFormat.get().format(date);
	}

	/**
	 * A positive i moves forward, a negative i moves back and zero returns the same instant. The
	 * time of day is kept, and Calendar carries into the month and year, e.g. 31 January plus 1
	 * gives 1 February.
	 */
	public static Date getNextOrLastDay(Date date, int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, i);
		return calendar.getTime();
	}

	/**
	 * 拿到两个日期之间的集合
	 */
	public static List<Date> countDay(Date start_time, Date end_time) {
		// The list always starts with start_time and ends with end_time, with same-time-of-day
		// steps in between. For example, 1 May 10:00 to 3 May 08:00 gives [1 May 10:00, 2 May
		// 10:00, 3 May 08:00]. Equal or reversed inputs give just [start_time, end_time].
		List<Date> dateList = new ArrayList<>();
		Calendar startDay = Calendar.getInstance();
		Calendar endDay = Calendar.getInstance();
		dateList.add(start_time);
		startDay.setTime(start_time);
		endDay.setTime(end_time);
		dateList = addDaysBetween(startDay, endDay, dateList);
		dateList.add(end_time);
		return dateList;
	}

	/**
	 * Appends the instants one, two, three days after startDay that fall strictly before endDay,
	 * in order, and returns the same list. currentDay is the same Calendar object as startDay, so
	 * the caller's startDay is moved forward.
	 */
	private static List<Date> addDaysBetween(Calendar startDay, Calendar endDay, List<Date> dateList) {
		// 开始日不早于结束日时没有中间日期
		if (startDay.compareTo(endDay) >= 0) {
			return dateList;
		}
		Calendar currentDay = startDay;
		while (true) {
			currentDay.add(Calendar.DAY_OF_MONTH, 1);
			// The loop stops before adding a day that reaches or passes endDay, because the caller
			// appends end_time itself.
			if (currentDay.compareTo(endDay) >= 0) {
				break;
			}
			Date date = currentDay.getTime();
			dateList.add(date);
		}
		return dateList;

	}

	/**
	 * 得到date当天的开始时间和结束时间
	 */
	public static Map<String, Object> getStartANDEndTime(Date date) {
		// startTime
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Clearing the hour, minute, second and millisecond fields gives midnight at the start of
		// the day in the default time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date start = calendar.getTime();
		// Adding one day and then taking one second away lands on 23:59:59.000 of the same day.
		// For example, 5 May 14:30 gives 5 May 00:00:00.000 to 5 May 23:59:59.000.
		calendar.add(Calendar.DATE, 1);
		calendar.add(Calendar.SECOND, -1);

		Date end = calendar.getTime();

		Map<String, Object> map = new HashMap<>();
		map.put("start_time", start);
		map.put("end_time", end);
		return map;
	}

	/**
	 * 将毫秒转换成天时分秒
	 */
	public static String formatTime(Long ms) {
		// The unit sizes are in milliseconds; a day is 86,400,000, which fits in an int. A null ms
		// throws a NullPointerException on unboxing.
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		// Each unit is what remains after the larger units are taken away. For example, 90,061,000
		// ms gives 1 day, then 3,661,000 gives 1 hour, 61,000 gives 1 minute and 1,000 gives 1
		// second, so the text is "1天1小时1分1秒".
		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

		StringBuffer sb = new StringBuffer();
		// Zero units are left out, so 3,600,000 gives "1小时" and anything under 1,000 ms gives an
		// empty string.
		if (day > 0) {
			sb.append(day + "天");
		}
		if (hour > 0) {
			sb.append(hour + "小时");
		}
		if (minute > 0) {
			sb.append(minute + "分");
		}
		if (second > 0) {
			sb.append(second + "秒");
		}
		return sb.toString();
	}

	/**
	 * Sums two duration texts of the kind formatTime produces and carries overflow from seconds up
	 * to days. The output uses the 时 marker for hours.
	 */
	public static String addDate(String date1, String date2) {
		List<String> dates1 = StringTool.splitLexeme(date1);
		List<String> dates2 = StringTool.splitLexeme(date2);
		Integer first_date = 0;
		Integer first_hour = 0;
		Integer first_minute = 0;
		Integer first_second = 0;
		Integer second_date = 0;
		Integer second_hour = 0;
		Integer second_minute = 0;
		Integer second_second = 0;
		Integer temp_date = 0;
		Integer temp_date2 = 0;
		Integer temp_hour = 0;
		Integer temp_hour2 = 0;
		Integer temp_minute = 0;
		Integer temp_minute2 = 0;
		Integer temp_second = 0;
		String regEx = "[^0-9]";//[^0-9]表示匹配除“0-9”之外的所有字符
		Pattern p = Pattern.compile(regEx);
		// A token holding 天, 时 (which also matches 小时), 分 or 秒 has every non-digit character
		// removed and is parsed as that unit. A later token of the same unit replaces an earlier
		// one, and a marker with no digits throws a NumberFormatException.
		for (String date : dates1) {
			if (date.indexOf("天") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				first_date = Integer.valueOf(int_date);
			}
			if (date.indexOf("时") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				first_hour = Integer.valueOf(int_date);
			}
			if (date.indexOf("分") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				first_minute = Integer.valueOf(int_date);
			}
			if (date.indexOf("秒") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				first_second = Integer.valueOf(int_date);
			}

		}

		for (String date : dates2) {
			if (date.indexOf("天") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				second_date = Integer.valueOf(int_date);
			}
			if (date.indexOf("时") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				second_hour = Integer.valueOf(int_date);
			}
			if (date.indexOf("分") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				second_minute = Integer.valueOf(int_date);
			}
			if (date.indexOf("秒") != -1) {
				Matcher m = p.matcher(date);
				String int_date = m.replaceAll("").trim();
				second_second = Integer.valueOf(int_date);
			}
		}
		StringBuilder sb = new StringBuilder();
		// Seconds carry into minutes at 60, minutes into hours at 60 and hours into days at 24;
		// days are never wrapped. For example, "1天23时50分40秒" plus "1时20分30秒": 70 s gives 10 s
		// carry 1, 71 min gives 11 min carry 1, 25 h gives 1 h carry 1, so the result is
		// "2天1时11分10秒".
		Integer second = Integer.sum(first_second, second_second);
		if (!isEmpty(second)) {
			temp_second = second % 60;
			temp_minute = second / 60;
		}

		Integer minute = Integer.sum(first_minute, second_minute);
		if (!isEmpty(minute)) {
			temp_minute2 = (minute + temp_minute) % 60;
			temp_hour = (minute + temp_minute) / 60;
		}

		Integer hour = Integer.sum(first_hour, second_hour);
		if (!isEmpty(hour)) {
			temp_hour2 = (temp_hour + hour) % 24;
			temp_date = (temp_hour + hour) / 24;
		}

		Integer day = Integer.sum(first_date, second_date);
		if (!isEmpty(day)) {
			temp_date2 = Integer.sum(temp_date, day);
		}

		// Integer.sum never yields null, so all four parts are written even when zero. For
		// example, "3秒" plus "4秒" gives "0天0时0分7秒".
		if (!isEmpty(day)) {
			sb.append(temp_date2 + "天");
		}

		if (!isEmpty(hour)) {
			sb.append(temp_hour2 + "时");
		}

		if (!isEmpty(minute)) {
			sb.append(temp_minute2 + "分");
		}

		if (!isEmpty(second)) {
			sb.append(temp_second + "秒");
		}
		return sb.toString();
	}

	private static boolean isEmpty(String str) {
		return null == str || str.isEmpty() ? true : false;
	}

	/**
	 * Only null counts as empty, and zero counts as present.
	 */
	private static boolean isEmpty(Integer value) {
		return null == value ? true : false;
	}

	private static String countDate(Integer first, Integer second) {
		String ret = null;
		if (first == null && second == null) {
			ret = "";
		} else if (first == null && second != null) {
			ret = second + "";
		} else if (first != null && second == null) {
			ret = first + "";
		} else if (first != null && second != null) {
			ret = (first + second) + "";
		}
		return ret;
	}

	/**
	 * 	将字符串转类型为Date
	 *	//1991-12-31 
	 *	//1999-5-22 
	 *	//1991-12-31 23:00 
	 *	//1999-5-22 18:00 
	 *	//1991/12/31 
	 *	//1991/12/31 23:00 
	 * @param dateString
	 * @return
	 * @throws ParseException 
	 */
	public static Date string2Date(String dateString) throws ParseException {
		// Null or blank input returns null. Otherwise the kinds and counts of separators pick the
		// pattern. SimpleDateFormat is lenient by default, so out-of-range fields roll over
		// instead of failing.
		dateString = dateString == null ? null : dateString.trim();
		Date date = null;
		if (dateString == null || dateString.isEmpty()) {
			return null;
		}
		// The dashed branch needs exactly three dash-separated parts. With colons, three colon
		// parts select the seconds pattern and two select the minutes pattern.
		if (dateString.indexOf("-") != -1) { // yyyy-MM-dd  yyyy-mm-dd hh:mm
			if (dateString.split("-").length == 3) {
				if (dateString.indexOf(":") != -1) {
					if (dateString.split(":").length == 3) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						date = simpleDateFormat.parse(dateString);
					} else if (dateString.split(":").length == 2) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						date = simpleDateFormat.parse(dateString);
					}
				} else { //yyyy-MM-dd   
					// A dashed date with a slash-separated time such as "2017-05-01 10/30" uses
					// slash time patterns: one slash means hour and minute, two slashes add
					// seconds.
					if (dateString.indexOf("/") != -1) {
						if (dateString.split("/").length == 3) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH/mm/ss");
							date = simpleDateFormat.parse(dateString);
						} else if (dateString.split("/").length == 2) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH/mm");
							date = simpleDateFormat.parse(dateString);
						}

					} else {
						// For a plain dashed date, the text is cut two characters after the last
						// dash, e.g. "1999-5-22abc" becomes "1999-5-22". "1999-5-2" is shorter
						// than that cut and is kept whole.
						int index = dateString.lastIndexOf("-");
						dateString = dateString.substring(0, dateString.length() < (index + 3) ? dateString.length() : index + 3).trim();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						date = simpleDateFormat.parse(dateString);
					}
				}
			}
		} else if (dateString.indexOf("/") != -1) {//yyyy/MM/dd 
			if (dateString.indexOf(":") != -1) {
				// With colons, the slashed form is parsed only if every slash comes before the
				// first colon and there are exactly three slash parts. Three colon parts select
				// seconds and two select minutes.
				if ((dateString.lastIndexOf("/") < dateString.indexOf(":")) == true) {
					if (dateString.split("/").length == 3) {
						if (dateString.indexOf(":") != -1) {
							if (dateString.split(":").length == 3) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
								date = simpleDateFormat.parse(dateString);
							} else if (dateString.split(":").length == 2) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
								date = simpleDateFormat.parse(dateString);
							}
						} else { //yyyy/MM/dd   
							int index = dateString.lastIndexOf("/");
							dateString = dateString.substring(0, dateString.length() < (index + 3) ? dateString.length() : index + 3).trim();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
							date = simpleDateFormat.parse(dateString);
						}
					}
				}
			} else { // yyyy/MM/dd  yyyy/MM/dd hh/mm
				// Without colons, the slash count picks the pattern. Two slashes mean a date only,
				// three add hour and minute (e.g. "1991/12/31 23/00" splits into 4 parts), and
				// four or more add seconds.
				if (dateString.split("/").length == 3) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
					date = simpleDateFormat.parse(dateString);
				} else if (dateString.split("/").length == 4) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH/mm");
					date = simpleDateFormat.parse(dateString);
				} else if (dateString.split("/").length > 4) { // yyyy/MM/dd hh/mm/ss
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH/mm/ss");
					date = simpleDateFormat.parse(dateString);
				}
			}
		}
		// Input that no branch handled, such as text with neither a dash nor a slash, or a dashed
		// date with a different number of parts, falls back to the full dashed pattern. That
		// pattern throws a ParseException when the text does not fit.
		if (date == null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = simpleDateFormat.parse(dateString);
		}
		return date;
	}

	/**
	 * AM/PM 时间转换为24小时制
	 */
	public static String apm2gmt8(String apm) {
		if (apm == null || apm.isEmpty()) {
			return null;
		}
		apm = apm.trim();
		// The AM text is returned as it stands, minus the suffix, but 12 AM is hour 00. PM adds 12
		// to the hour, e.g. "03:15 PM" gives "15:15", and 12 PM stays 12. Anything else returns null.
		if (apm.indexOf(" AM") != -1) {
			return apm.split(" AM")[0].replaceFirst("^12:", "00:");
		} else if (apm.indexOf(" PM") != -1) {
			String time = apm.split(" PM")[0];
			if (time.indexOf(":") != -1) {
				// Only the hour and minute parts are used, so any seconds part after a second
				// colon is dropped.
				String[] hourMinute = time.split(":");
				if (hourMinute == null) {
					return null;
				}
				// A leading zero is removed by deleting every "0" in the hour before adding 12,
				// e.g. "03" becomes "3" and gives 15.
				if (hourMinute[0].startsWith("0")) {
					String temp = hourMinute[0].replace("0", "");
					return (12 + Integer.parseInt(temp)) + ":" + hourMinute[1];
				} else {
					if ((12 + Integer.parseInt(hourMinute[0])) == 24) {
						return "12:" + hourMinute[1];
					}
					return (12 + Integer.parseInt(hourMinute[0])) + ":" + hourMinute[1];
				}
			}
		}
		return null;
	}

	/**
	 * 判断betweenValue是否在 begin end之间
	 * @param begin
	 * @param end
	 * @param betweenValue
	 * @param formatStr 日期格式
	 * @param boundaryValue 临界时间值是否为真,为真的话,betweenValue等于begin或end则是符合规则的
	 * @return
	 */
	public static boolean isBetween(String begin, String end, String betweenValue, String formatStr, boolean boundaryValue) {
		boolean flag = false;
		// All three strings are parsed with the same pattern. A value strictly inside the range
		// counts, and an endpoint counts only when boundaryValue is true. A parse failure is
		// logged and returns false, and begin later than end leaves nothing strictly inside.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
		try {
			Date beginDate = dateFormat.parse(begin);
			Date endDate = dateFormat.parse(end);
			Date betweenDate = dateFormat.parse(betweenValue);
			if (betweenDate.after(beginDate) && betweenDate.before(endDate)) {
				flag = true;
			}
			if (boundaryValue) {
				if (betweenDate.compareTo(beginDate) == 0) {
					flag = true;
				}
				if (betweenDate.compareTo(endDate) == 0) {
					flag = true;
				}
			}
		} catch (ParseException e) {
			logger.error("---isBetween---caused by>>>" + e.getMessage());
		}
		return flag;
	}

	/**
	 * 判断betweenValue是否在 begin end之间
	 * @param begin
	 * @param end
	 * @param betweenValue
	 * @param boundaryValue 临界时间值是否为真,为真的话,betweenValue等于begin或end则是符合规则的
	 * @return
	 */
	public static boolean isBetween(Date begin, Date end, Date betweenValue, boolean boundaryValue) {
		boolean flag = false;
		// The same rule applies as in the string overload, but without parsing, so none of the
		// three dates may be null.
		if (betweenValue.after(begin) && betweenValue.before(end)) {
			flag = true;
		}
		if (boundaryValue) {
			if (betweenValue.compareTo(begin) == 0) {
				flag = true;
			}
			if (betweenValue.compareTo(end) == 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * date:日期 formatStr:格式化字符串
	 */
	public static String dateToString(Date date,String formatStr){
		// A null pattern falls back to the full date-and-time pattern, e.g. "2017-05-01 01:01:00".
		if(formatStr==null){
			formatStr = "yyyy-MM-dd HH:mm:ss";
		}
		DateFormat format = new SimpleDateFormat(formatStr);
		return format.format(date);
	}
	
	
	/**
	 * date:日期 formatStr:格式化字符串
	 */
	public static Date stringToDate(String str,String formatStr){
		DateFormat format = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			logger.error("---stringToDate---caused by>>>" + e.getMessage());
		}
		// When the pattern does not match, the failure is logged and java.sql.Date.valueOf retries
		// the text as yyyy-[m]m-[d]d. If that also fails, it throws an IllegalArgumentException.
		if (date == null) {
			date = java.sql.Date.valueOf(str);
		}
		return date;
	}
	
	public static void main(String[] args) {
		Date expiry_date_begin = null;
		Date expiry_date_end = null;
		
		Calendar calendar_begin = Calendar.getInstance();
		// Calendar months start at zero, hence 5-1 for May. set leaves the current milliseconds in
		// place.
		calendar_begin.set(
				2017,
				5-1,
				1,
				1,
				1,
				0);
		Calendar calendar_end = Calendar.getInstance();
		calendar_end.set(
				2017,
				6-1,
				30,
				1,
				1,
				0);
		
		expiry_date_begin = calendar_begin.getTime();
		expiry_date_end = calendar_end.getTime();
		
		System.out.println(dateToString(expiry_date_begin,null));
		// Prints false, because 1 May comes before 30 June. The single-argument encode uses the
		// platform charset and turns ":" into "%3A".
		System.out.println(calendar_begin.after(calendar_end));
		
		System.out.println(URLEncoder.encode("bd:31.386899"));
	}
	
	/**
	 * 是否在夜间
	 * @param timeInMillis
	 * @return
	 */
	public static boolean isInNight(long timeInMillis) {
		// Night runs from 22:00 today to 06:00, and since 06:00 is earlier than 22:00, the end
		// moves to tomorrow, giving a span of 8 h = 28,800,000 ms.
		DateTime from = new LocalTime("22:00").toDateTimeToday();
		DateTime to = new LocalTime("06:00").toDateTimeToday();
		DateTime nextDayOfNightModeTo = to;
		if (to.compareTo(from) < 0) {
			nextDayOfNightModeTo = to.plusDays(1);
		}
		long millisOfNightMode = Seconds.secondsBetween(from, nextDayOfNightModeTo).getSeconds() * 1000L;
		DateTime dateTime = new DateTime(timeInMillis);
		// Only the clock time of the input is kept, and it is placed on today's date, or
		// tomorrow's for hours 0 to 6. For example, 23:30 lands today between 22:00 and 06:00
		// tomorrow and gives true, 05:00 lands tomorrow and gives true, and 12:00 lands today
		// before 22:00 and gives false.
		int hour = dateTime.getHourOfDay();
		int minute = dateTime.getMinuteOfHour();
		int second = dateTime.getSecondOfMinute();
		Calendar calendar = Calendar.getInstance();
		if(0<= hour && hour <= 6) {
			calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
		}
		calendar.set(Calendar.HOUR_OF_DAY,hour);
		calendar.set(Calendar.MINUTE,minute);
		calendar.set(Calendar.SECOND,second);
		calendar.set(Calendar.MILLISECOND,0);
		DateTime _dateTime = new DateTime(calendar.getTimeInMillis());
		// millisBetween_end always equals the night length, and any instant inside the range is at
		// most that far from 22:00. So the result is true exactly for times from 22:00:00 to
		// 06:00:00, and 06:00:01 to 06:59:59 land past tomorrow's 06:00 and give false.
		if (_dateTime.compareTo(from) >= 0 && _dateTime.compareTo(nextDayOfNightModeTo) <=0) {
			long millisBetween_from = _dateTime.getMillis() - (from).getMillis();
			long millisBetween_end = (nextDayOfNightModeTo).getMillis() - (from).getMillis();
			if (millisOfNightMode >= millisBetween_from && millisOfNightMode >= millisBetween_end) {
				return true;
			}
		}
		return false;
	}
}
