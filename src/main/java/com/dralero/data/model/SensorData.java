package com.dralero.data.model;

import com.devinsor.model.BaseModel;
import com.devinsor.model.annotation.M;
import com.devinsor.web.annotation.P;

import java.util.Date;

public abstract class SensorData extends BaseModel {
	/**
	 * The sensor and equipment number and type fields identify where a reading came from.
	 */
	@P(value = "sensor_number", remark = "传感器编号")
	@M(index="hashed,tag")
	public String sensor_number;
	@P(value = "sensor_type", remark = "传感器类型")
	@M(index="hashed,tag")
	public String sensor_type;
	@P(value = "equipment_number", remark = "设备编号")
	@M(index="hashed,tag")
	public String equipment_number;
	@P(value = "equipment_type", remark = "设备类型")
	@M(index="hashed,tag")
	public String equipment_type;
	@P(value = "temperature", remark = "温度")
	public Double temperature;
	@P(value = "humidity", remark = "湿度")
	public Double humidity;
	@P(value = "gps_lng", remark = "GPS经度")
	public Double gps_lng;
	@P(value = "gps_lat", remark = "GPS纬度")
	public Double gps_lat;
	@P(value = "address", remark = "位置地址")
	public String address;
	@P(value = "data_time", remark = "数据时间")
	@M(index="asc,desc")
	public Date data_time;
}
