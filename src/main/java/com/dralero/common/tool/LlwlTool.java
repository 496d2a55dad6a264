/*
 * Maps a battery voltage reading to a charge-percentage band, and a percentage back to the voltage
 * interval of its band, using the same thresholds in both directions.
 */
package com.dralero.common.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LlwlTool {
	/**
	 * Only unsigned ASCII digits match, so "-5" and "3.7" fail.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * "3620" falls in [3600, 3700) and gives "98". Anything below 3400, such as "3000", gives "5".
	 * Allowing at most four digits keeps parseInt well inside int range.
	 */
	public static String voltageToDianLiang(String dianya) {
		if (dianya == null) {
			return "";
		}
		// isNumeric also accepts an empty string, which cannot be parsed
		if (dianya.isEmpty() || dianya.length() > 4 || !isNumeric(dianya)) {
			return "";
		}
		int voltage = Integer.parseInt(dianya);
		if (voltage >= 3700) {
			return "100";
		} else if (voltage >= 3600 && voltage < 3700) {
			return "98";
		} else if (voltage >= 3550 && voltage < 3600) {
			return "85";
		} else if (voltage >= 3500 && voltage < 3550) {
			return "70";
		} else if (voltage >= 3450 && voltage < 3500) {
			return "30";
		} else if (voltage >= 3400 && voltage < 3450) {
			return "10";
		}else {
			return "5";
		}
	}

	/**
	 * Reverses the bands: 50 falls in [30, 70) and gives "[3450,3500)". A non-numeric string makes
	 * parseInt throw NumberFormatException.
	 */
	public static String dianliangTOdianya(String dianliang) {
		if (dianliang == null) {
			return "";
		}
		int dl_bfb = Integer.parseInt(dianliang);
		if (dl_bfb >= 100) {
			return "[3700,4100]";
		} else if (dl_bfb >= 98 && dl_bfb < 100) {
			return "[3600,3700)";
		} else if (dl_bfb >= 85 && dl_bfb < 98) {
			return "[3550,3600)";
		} else if (dl_bfb >= 70 && dl_bfb < 85) {
			return "[3500,3550)";
		} else if (dl_bfb >= 30 && dl_bfb < 70) {
			return "[3450,3500)";
		} else if (dl_bfb >= 10 && dl_bfb < 30) {
			return "[3400,3450)";
		} else if (dl_bfb >= 5 && dl_bfb < 10) {
			return "[3300,3400)";
		} else {
			return "[0,3300)";
		}
	}
}
