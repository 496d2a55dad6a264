/*
 * Checks DateTool's duration text, date parsing and formatting, ranges and day lists, and the
 * night test. The date helper parses full yyyy-MM-dd HH:mm:ss timestamps.
 */
package com.dralero.common.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class DateToolTest {
    private static Date date(String text) {
        return DateTool.stringToDate(text, "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    void durations() {
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, which is one of each unit.
        assertEquals("1天1小时1分1秒", DateTool.formatTime(90061000L));
        // Durations under one second format as an empty string.
        assertEquals("", DateTool.formatTime(999L));
        // addDate carries each unit over: 50 s + 15 s = 1 min 5 s, which rolls 59 min and 23 h up
        // to 2 days. Its output writes hours as 时, not 小时, and keeps zero parts.
        assertEquals("2天0时0分5秒", DateTool.addDate("1天23小时59分50秒", "15秒"));
        // 93784000 ms formats as 1天2小时3分4秒, which addDate reads back.
        assertEquals("1天2时3分4秒", DateTool.addDate(DateTool.formatTime(93784000L), "0秒"));
    }

    @Test
    void parsingAndFormatting() throws Exception {
        // string2Date accepts - or / separators and single-digit months and days. An hour given
        // without minutes is dropped, minutes and seconds are kept, and blank text gives null.
        assertEquals(date("1999-05-22 00:00:00"), DateTool.string2Date("1999-5-22"));
        assertEquals(date("1999-05-22 00:00:00"), DateTool.string2Date("1999-5-22 18"));
        assertEquals(date("1991-12-31 23:00:00"), DateTool.string2Date("1991-12-31 23:00"));
        assertEquals(date("1991-12-31 23:00:05"), DateTool.string2Date("1991/12/31 23:00:05"));
        assertEquals(date("1991-12-31 00:00:00"), DateTool.string2Date("1991/12/31"));
        assertNull(DateTool.string2Date("  "));
        // The text uses - while the pattern uses /, and the date still parses.
        assertEquals("2017-05-01", DateTool.dateToString(DateTool.stringToDate("2017-5-1", "yyyy/MM/dd"), "yyyy-MM-dd"));
        // Only the prefix is compared, leaving out whatever follows the milliseconds.
        assertTrue(DateTool.toISODate(date("2017-05-01 01:01:00")).startsWith("2017-05-01T01:01:00.000"));
        // apm2gmt8 turns 12-hour text into 24-hour text: 12 PM stays 12, 12 AM becomes 00, and
        // text without AM or PM gives null.
        assertEquals("15:15", DateTool.apm2gmt8("03:15 PM"));
        assertEquals("09:30", DateTool.apm2gmt8("09:30 AM"));
        assertEquals("12:30", DateTool.apm2gmt8("12:30 PM"));
        assertEquals("00:30", DateTool.apm2gmt8("12:30 AM"));
        assertNull(DateTool.apm2gmt8("09:30"));
    }

    @Test
    void isoDateAcrossThreads() {
        Date first = date("2017-05-01 01:01:00");
        Date second = date("2020-12-31 23:59:59");
        String firstText = DateTool.toISODate(first);
        String secondText = DateTool.toISODate(second);
        // 40000 parallel calls alternate between two dates; if toISODate shared mutable formatter
        // state across threads, some call would return the other date's text.
        assertTrue(IntStream.range(0, 40000).parallel().allMatch(
                i -> (i % 2 == 0 ? firstText : secondText).equals(DateTool.toISODate(i % 2 == 0 ? first : second))));
    }

    @Test
    void rangesAndDays() {
        // The last flag decides whether a value equal to a bound counts; unparsable text gives
        // false instead of an exception.
        assertTrue(DateTool.isBetween("2017-05-01", "2017-06-30", "2017-05-01", "yyyy-MM-dd", true));
        assertFalse(DateTool.isBetween("2017-05-01", "2017-06-30", "2017-05-01", "yyyy-MM-dd", false));
        assertFalse(DateTool.isBetween("2017-05-01", "2017-06-30", "bad", "yyyy-MM-dd", true));
        Date begin = date("2017-05-01 10:00:00");
        Date end = date("2017-05-03 08:00:00");
        assertTrue(DateTool.isBetween(begin, end, date("2017-05-02 00:00:00"), false));
        assertFalse(DateTool.isBetween(begin, end, end, false));

        List<Date> days = DateTool.countDay(begin, end);
        // countDay steps 24 hours from begin and ends with end itself, which lies less than a day
        // after the last step.
        assertEquals(List.of(begin, date("2017-05-02 10:00:00"), end), days);
        // Adding one day to 31 January rolls into February and keeps the time of day.
        assertEquals(date("2017-02-01 10:00:00"), DateTool.getNextOrLastDay(date("2017-01-31 10:00:00"), 1));
        // The extra 500 ms must vanish: start and end are whole seconds and are compared by Date
        // equality.
        Map<String, Object> day = DateTool.getStartANDEndTime(new Date(begin.getTime() + 500));
        assertEquals(date("2017-05-01 00:00:00"), day.get("start_time"));
        assertEquals(date("2017-05-01 23:59:59"), day.get("end_time"));
    }

    @Test
    void night() {
        // The calendar keeps today's date and minutes and only the hour changes: 23 and 3 count as
        // night, and 12 does not.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(DateTool.isInNight(calendar.getTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 3);
        assertTrue(DateTool.isInNight(calendar.getTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        assertFalse(DateTool.isInNight(calendar.getTimeInMillis()));
    }
}
