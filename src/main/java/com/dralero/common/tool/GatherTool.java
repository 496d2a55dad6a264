/*
 * Formats comma-separated per-probe readings and pipe-separated status strings into display text,
 * using "N/A" for missing probes, and builds the column list for a sensor model's data table. Each
 * formatting method first resolves the probe count through getProbeNum, then takes one of three
 * paths. With no count it lists every reading that is not blank. For "GTT100MG" it picks readings
 * through a comma-separated position mask. For other models it pads or cuts the list to the count.
 * The isEmpty overloads are the blank test used throughout.
 */
package com.dralero.common.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatherTool {
	/**
	 * Besides null and whitespace-only strings, the literal words "null" and "undefined" and a
	 * lone comma count as blank. A reading of "0" or "0.0" is not blank, so zeros pass through
	 * unless a caller filters them.
	 */
	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str) || "null".equals(str) || "undefined".equals(str) || ",".equals(str))
			return true;
		return str.trim().isEmpty();
	}

	public static boolean isEmpty(String[] arr) {
		if (arr == null)
			return true;
		return arr.length == 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		if (map == null)
			return true;
		return map.isEmpty();
	}

	public static boolean isEmpty(List<?> list) {
		if (list == null)
			return true;
		return list.isEmpty();
	}

	/**
	 * "HD-31", "HD-3K1" and "HD-31TH" always get 1 probe, and "HD-32" and "HD-3K2TN" always get 2,
	 * whatever was passed in. For any other model a count of 0 becomes null, which callers treat
	 * as an unknown count. Other values, including null, pass through unchanged.
	 */
	private static Integer getProbeNum(String sensor_model, Integer probe_num) {
		if ("HD-31".equals(sensor_model) || "HD-3K1".equals(sensor_model) || "HD-31TH".equals(sensor_model)) {
			probe_num = 1;
		} else if ("HD-32".equals(sensor_model) || "HD-3K2TN".equals(sensor_model)) {
			probe_num = 2;
		} else {
			if (probe_num != null && probe_num == 0) {
				probe_num = null;
			}
		}
		return probe_num;
	}

	/**
	 * Example for an ordinary model with temper "21.5,,22.0": a count of 3 gives "21.5,N/A,22.0",
	 * and a count of 4 adds a fourth "N/A". A null count drops the blank middle and gives
	 * "21.5,22.0".
	 */
	public static String stringTemper(String temper, String sensor_model, Integer probe_num,
			String probe_position_value) {

		if (isEmpty(temper))
			return "N/A";

		String[] temper_array = temper.split(",");
		int length = temper_array.length;
		StringBuilder sb = new StringBuilder();

		probe_num = getProbeNum(sensor_model, probe_num);

		if (probe_num == null) {
			for (int i = 0; i < temper_array.length; i++) {
				if (!isEmpty(temper_array[i]))
					sb.append(temper_array[i]).append(",");
			}
			// This can happen even though temper passed the blank check. For example, " , " splits
			// into two blank pieces, so the caller gets "N/A" rather than an empty string.
			if (isEmpty(sb.toString()))
				return "N/A";
		} else if ("GTT100MG".equals(sensor_model)) {
			// Only positions flagged 1 produce output, each taking the reading at the same index.
			// Flags "1,0,1" with temper "20,21" give "20,N/A", because index 2 has no reading. No
			// flags give an empty result, and a flag that is not an integer makes parseInt throw
			// NumberFormatException.
			if (!isEmpty(probe_position_value)) {
				String[] probe_position_array = probe_position_value.split(",");
				for (int i = 0; i < probe_position_array.length; i++) {
					int position_flag = Integer.parseInt(probe_position_array[i]);
					if (position_flag == 1)
						sb.append(i < temper_array.length && !isEmpty(temper_array[i])?temper_array[i]:"N/A").append(",");
				}
			}
		} else if ("SZTPR001".equals(sensor_model)) {
			for (int i = 0; i < probe_num; i++) {
				// For this model a reading of exactly "0.0" is shown as "N/A". The test is
				// textual, so "0" or "0.00" still pass.
				if (i<temper_array.length && !isEmpty(temper_array[i]) && !temper_array[i].equals("0.0")) {
					sb.append(temper_array[i]).append(",");
				}else{
					sb.append("N/A").append(",");
				}
			}
		} else {
			// The output has exactly probe_num entries: readings past the count are dropped, and
			// missing or blank ones become "N/A".
			for (int i = 0; i < probe_num; i++) {
				if (i<temper_array.length && !isEmpty(temper_array[i])) {
					sb.append(temper_array[i]).append(",");
				}else{
					sb.append("N/A").append(",");
				}
			}
		}

		// This drops the trailing comma left by the appends. An empty builder, for example
		// GTT100MG with no flag equal to 1, returns "".
		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Takes the same four paths as stringTemper, including the "0.0" rule for "SZTPR001", and
	 * gives the same output for the same input.
	 */
	public static String stringHumidity(String humidity, String sensor_model, Integer probe_num,
			String probe_position_value) {
		if (isEmpty(humidity))
			return "N/A";
		String[] humidity_array = humidity.split(",");
		StringBuilder sb = new StringBuilder();

		probe_num = getProbeNum(sensor_model, probe_num);

		if (probe_num == null) {
			for (int i = 0; i < humidity_array.length; i++) {
				if (!isEmpty(humidity_array[i]))
					sb.append(humidity_array[i]).append(",");
			}
			if (isEmpty(sb.toString()))
				return "N/A";
		} else if ("GTT100MG".equals(sensor_model)) {
			if (!isEmpty(probe_position_value)) {
				String[] probe_position_array = probe_position_value.split(",");
				for (int i = 0; i < probe_position_array.length; i++) {
					int position_flag = Integer.parseInt(probe_position_array[i]);
					if (position_flag == 1)
						sb.append(i < humidity_array.length && !isEmpty(humidity_array[i])?humidity_array[i]:"N/A").append(",");
				}
			}
		} else if ("SZTPR001".equals(sensor_model)) {
			for (int i = 0; i < probe_num; i++) {
				if (i<humidity_array.length && !isEmpty(humidity_array[i]) && !humidity_array[i].equals("0.0")) {
					sb.append(humidity_array[i]).append(",");
				}else {
					sb.append("N/A").append(",");
				}
			}
		} else {
			for (int i = 0; i < probe_num; i++) {
				if (i<humidity_array.length && !isEmpty(humidity_array[i]))
					sb.append(humidity_array[i]).append(",");
				else {
					sb.append("N/A").append(",");
				}
			}
		}

		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Turns pipe-separated 1/0 status digits into comma-separated labels, one per probe. With
	 * one-digit statuses, n statuses take 2n-1 characters. So "1|0|1" with n=2 is cut to "1|0".
	 * With n=4 nothing is cut, and 4 - (5+1)/2 = 1 extra ",N/A" is appended.
	 */
	public static String stringWxzt(String stringWxzt, String sensor_model, Integer probe_num,
			String probe_position_value) {
		if (isEmpty(stringWxzt))
			return "N/A";

		probe_num = getProbeNum(sensor_model, probe_num);

		if (probe_num != null && "GTT100MG".equals(sensor_model)) {
			StringBuffer sb = new StringBuffer();
			String[] stringWxzt_array = stringWxzt.split("\\|");
			// Positions are chosen as in stringTemper, and empty flags leave an empty result. A flag
			// 1 whose index is beyond the status list gives "N/A".
			String[] probe_position_array = isEmpty(probe_position_value) ? new String[0] : probe_position_value.split(",");
			for (int i = 0; i < probe_position_array.length; i++) {
				int position_flag = Integer.parseInt(probe_position_array[i]);
				if (position_flag == 1) {
					sb.append(i < stringWxzt_array.length ? (stringWxzt_array[i] + ",") : "N/A,");
				}
			}
			if (sb.length() > 0)
				sb.setLength(sb.length() - 1);
			// Replacing after joining turns every 1 into the normal label and every 0 into the
			// abnormal label. "N/A" entries contain neither digit and stay as they are.
			stringWxzt = sb.toString().replaceAll("\\|", ",").replaceAll("1", "正常").replaceAll("0", "异常");
		} else if (probe_num != null && 2 * probe_num - 1 <= stringWxzt.length()) {
			stringWxzt = stringWxzt.substring(0, 2 * probe_num - 1).replaceAll("\\|", ",").replaceAll("1", "正常")
					.replaceAll("0", "异常");
		} else if (probe_num != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(stringWxzt.replaceAll("\\|", ",").replaceAll("1", "正常").replaceAll("0", "异常"));
			for (int i = 0; i < probe_num - ((stringWxzt.length() + 1)/ 2); i++)
				sb.append(",N/A");
			stringWxzt = sb.toString();
		} else {
			stringWxzt = stringWxzt.replaceAll("\\|", ",").replaceAll("1", "正常").replaceAll("0", "异常");
		}
		return stringWxzt;
	}

	public static String stringTtdy(String stringTtdy, String sensor_model, Integer probe_num,
			String probe_position_value) {
		if (isEmpty(stringTtdy))
			return "N/A";
		probe_num = getProbeNum(sensor_model, probe_num);
		if (probe_num != null && "GTT100MG".equals(sensor_model)) {
			StringBuffer sb = new StringBuffer();
			String[] stringTtdy_array = stringTtdy.split("\\|");
			String[] probe_position_array = isEmpty(probe_position_value) ? new String[0] : probe_position_value.split(",");
			for (int i = 0; i < probe_position_array.length; i++) {
				int position_flag = Integer.parseInt(probe_position_array[i]);
				if (position_flag == 1) {
					sb.append(i < stringTtdy_array.length ? (stringTtdy_array[i] + ",") : "N/A,");
				}
			}
			if (sb.length() > 0)
				sb.setLength(sb.length() - 1);
			stringTtdy = sb.toString().replaceAll("\\|", ",").replaceAll("1", "正常").replaceAll("0", "异常");
		} else if (probe_num != null && 2 * probe_num - 1 <= stringTtdy.length()) {
			// Unlike stringWxzt, this cut path first replaces every character other than 0, | and
			// ^ with the normal label, so a status digit such as 2 also shows as normal here.
			stringTtdy = stringTtdy.substring(0, 2 * probe_num - 1).replaceAll("[^0|^\\|]", "正常")
					.replaceAll("\\|", ",").replaceAll("0", "异常");
		} else if (probe_num != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(stringTtdy.replaceAll("\\|", ",").replaceAll("1", "正常").replaceAll("0", "异常"));
			for (int i = 0; i < probe_num - ((stringTtdy.length() + 1) / 2); i++)
				sb.append(",N/A");
			stringTtdy = sb.toString();
		} else {
			stringTtdy = stringTtdy.replaceAll("\\|", ",").replaceAll("1", "正常").replaceAll("0", "异常");
		}
		return stringTtdy;
	}

	/**
	 * "select_rows" holds the ordered column labels, each list starting with device name and
	 * collection time. A model not listed, including null, gets the full fourteen-column list, the
	 * same list as "HD-3B". The other three keys hold fixed defaults.
	 */
	public static Map<String, Object> select_data(String sensor_model) {
		Map<String, Object> select_data=new HashMap<String, Object>();
		List<String> select_rows_array=new ArrayList<String>();
		String[] data = null;

			if("M300-TH".equals(sensor_model)||"M300-TH_client".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","湿度","信号强度","位置","停车信息","主机电量"};
			}else if("HD-3".equals(sensor_model) || "HD-31".equals(sensor_model)|| "HD-32".equals(sensor_model)) {

				data = new String[]{"设备名称","采集时间","温度","供电类型"};
			
			} else if ("HD-31TH".equals(sensor_model)) {
				data = new String[]{"设备名称","采集时间","温度","速度","位置","停车信息","主机电量"};
			} else if ("HD-3B".equals(sensor_model) || "HD-3K1".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","湿度","速度","位置","停车信息","无线状态","探头电压状态","供电类型","主机电量","主机电压状态","主机状态","开门状态"};
			} else if ("HD-3K2TN".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","湿度","无线状态","探头电压状态","供电类型","主机电压状态","主机状态","开门状态"};
			} else if ("GTT100MG".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","速度","位置","停车信息"};
			} else if ("M300-T".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","信号强度","位置","停车信息","主机电量"};
			} else if ("XTKS001".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","速度","位置","主机状态","设备电压","油箱电量","开门状态"};
			}  else if ("LDDZ001".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","速度","位置"};
			} else if ("SZTPR001".equals(sensor_model)) {
				data=new String[]{"设备名称","采集时间","温度","湿度","开门状态"};
			} else {
				data=new String[]{"设备名称","采集时间","温度","湿度","速度","位置","停车信息","无线状态","探头电压状态","供电类型","主机电量","主机电压状态","主机状态","开门状态"};
			}

		for (String d : data) {
			select_rows_array.add(d);
		}
		select_data.put("select_rows", select_rows_array);
		select_data.put("select_all", "全选");
		select_data.put("save_to_pan", null);
		select_data.put("asc_or_desc", 0);
		return select_data;
	}
}
