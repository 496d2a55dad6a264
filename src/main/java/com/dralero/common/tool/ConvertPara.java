/*
 * Averages a comma-separated temperature list, skipping entries that StringTool.isEmpty rejects,
 * and formats the mean to one decimal.
 */
package com.dralero.common.tool;

import java.text.DecimalFormat;

public class ConvertPara {
	
	/**
	 * 计算批量温度平均值
	 * @param temper 批量温度序列
	 * @return 批量平均温度
	 */
	public static String avgtemper(String temper){
		String[] tarr = temper.split(",");
		Integer n=0;
		float sumTemper = 0; 
		for(String t:tarr){
			if(!StringTool.isEmpty(t)){
				sumTemper+=Float.valueOf(t);
				n++;
			}
		}
		// If no entry is usable, the method returns an empty string instead of dividing by zero.
		if(n==0){
			return "";
		}
		double tf = MathTool.div(sumTemper,n);
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(tf);
	}
}
