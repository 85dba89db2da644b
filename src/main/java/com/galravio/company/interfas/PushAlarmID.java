package com.galravio.company.interfas;

import org.json.JSONObject;

/**
 * Told of the alarm kind whose switch was tapped.
 */
public interface PushAlarmID {
	void state(JSONObject j);
}
