/*
 * Builds this login's push alias from the session in Resource and registers or deletes it with
 * JPush.
 */
package com.aldetia.personal.setting;

import android.content.Context;

import com.galravio.application.Resource;

import cn.jpush.android.api.JPushInterface;

/**
 * The push alias of this login: type "1" by vehicle, "2" by user.
 */
public class CloudJpushUtil {

	private static final int ALIAS_SEQUENCE = 1;

	public static String getAlias(Context context, String type) {
		// Type "1" with cloudVehID 1001 gives "1_1001"; any other type uses cloudEVUid after its
		// own prefix.
		return type + "_" + ("1".equals(type) ? Resource.cloudVehID : Resource.cloudEVUid);
	}

	public static void setAlias(Context context, String type) {
		JPushInterface.setAlias(context, ALIAS_SEQUENCE, getAlias(context, type));
	}

	public static void getCancelAlias(Context context) {
		JPushInterface.deleteAlias(context, ALIAS_SEQUENCE);
	}
}
