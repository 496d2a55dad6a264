/*
 * Looks up a position for a mobile cell through a public cell-location web service, and checks
 * whether an (x, y) point lies inside a fixed rectangle. Neither method throws: each logs any
 * exception and returns null or false instead.
 */
package com.dralero.common.tool;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public class GpsTool {
	private static final Logger logger = LoggerFactory.getLogger(GpsTool.class);

	private static String api_cellocation_cell = "http://api.cellocation.com/cell/?mcc={mcc}&mnc={mnc}&lac={lac}&ci={ci}&coord={coord}&output=json";
	
	public static final String wgs84 = "wgs84";
	public static final String gcj02 = "gcj02";
	public static final String bd09 = "bd09";
	
	/**
	 * One shared RestTemplate serves every call.
	 */
	private static RestTemplate restTemplate = new RestTemplate();

	/*
     * 将mcc mnc lac ci 转换成gps位置
     */
	public static Map<String, Object> convertJzdwToGPS(String mcc, String mnc, String lac, String ci, String coord) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("mcc", mcc);
			param.put("mnc", mnc);
			param.put("lac", lac);
			param.put("ci", ci);
			param.put("coord", coord);

			// The URI template is filled in by placeholder name from the map, so each key must
			// match a placeholder. A failed request, or a reply JsonTool cannot parse, returns
			// null.
			String json = restTemplate.getForObject(api_cellocation_cell, String.class, param);

			@SuppressWarnings("unchecked")
			Map<String, Object> jsonMap = (Map<String, Object>) JsonTool.parse(json);
			return jsonMap;
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return null;
		}
	}
	
	/**
	 * Both bounds are inclusive, so x = 73.33 with y = 3.51 passes while x = 73.32 fails.
	 */
	public static boolean checkXYPoint(double xpoint,double ypoint){
		double min_xpoint = 73.33;
		double max_xpoint = 135.05;
		double min_ypoint = 3.51;
		double max_ypoint = 53.33;
		try{
			if(xpoint>=min_xpoint&&xpoint<=max_xpoint&&ypoint>=min_ypoint&&ypoint<=max_ypoint){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			logger.error(e.toString(), e);
			return false;
		}
	}
}
