/*
 * Reading type for the YjyHD3B device. It adds four temperature and humidity channels, a speed and
 * several Integer status codes to the shared SensorData fields. All added fields are boxed, so a
 * missing value stays null.
 */
package com.dralero.data.model;

import com.devinsor.model.annotation.M;
import com.devinsor.web.annotation.P;

@M(value = "llwl_sensor_data_yjy_hd3b", remark = "YjyHD3B传感器数据")
public class YjyHD3BSensorData extends SensorData {
    @P(value = "temperature1", remark = "温度1")
    public Double temperature1;
    @P(value = "temperature2", remark = "温度2")
    public Double temperature2;
    @P(value = "temperature3", remark = "温度3")
    public Double temperature3;
    @P(value = "temperature4", remark = "温度4")
    public Double temperature4;
    @P(value = "humidity1", remark = "湿度1")
    public Double humidity1;
    @P(value = "humidity2", remark = "湿度2")
    public Double humidity2;
    @P(value = "humidity3", remark = "湿度3")
    public Double humidity3;
    @P(value = "humidity4", remark = "湿度4")
    public Double humidity4;
    @P(value = "speed", remark = "速度")
    public Double speed;
    @P(value = "w", remark = "无线状态")
    public Integer w;
    @P(value = "u", remark = "探头电压状态")
    public Integer u;
    @P(value = "s", remark = "供电类型")
    public Integer s;
    @P(value = "i", remark = "主机电量")
    public Integer i;
    @P(value = "j", remark = "主机电压状态")
    public Integer j;
    @P(value = "h", remark = "主机状态")
    public Integer h;
    @P(value = "k", remark = "开门状态")
    public Integer k;
}
