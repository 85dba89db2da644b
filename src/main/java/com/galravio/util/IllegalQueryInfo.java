package com.galravio.util;

/**
 * The alarm kinds that push can be set for, all on by default.
 */
public class IllegalQueryInfo {

	private static final String[] ALARM_TYPES = { "紧急报警", "超速报警", "疲劳驾驶", "危险预警", "GNSS模块故障", "GNSS天线未接",
			"GNSS天线短路", "主电源欠压", "主电源掉电", "显示器故障", "TTS模块故障", "摄像头故障", "当天累计驾驶超时", "超时停车", "进出区域",
			"进出路线", "路段行驶时间异常", "路线偏离", "VSS故障", "油量异常", "车辆被盗", "非法点火", "非法位移", "碰撞侧翻", "低电量报警",
			"震动报警", "拆除报警", "出围栏报警" };

	/** JSON array text: {"id":1..28,"alarmType":name,"state":"1"} for each kind. */
	public static final String CLOUDALARM = alarmList();

	private static String alarmList() {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < ALARM_TYPES.length; i++) {
			json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"alarmType\":\"")
					.append(ALARM_TYPES[i]).append("\",\"state\":\"1\"}");
		}
		return json.append("]").toString();
	}
}
