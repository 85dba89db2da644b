/*
 * Calls CloudPushRegister.getRegister directly with an alias, the id kind and the id. It checks
 * what the tracking server received, the saved preferences and the device alias, or the toast
 * shown on failure.
 */
package com.aldetia.personal.setting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galravio.Await;
import com.galravio.application.Resource;
import com.galravio.util.CommonUtil;
import com.galravio.util.IllegalQueryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class CloudPushRegisterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registersWithTheSavedAlarmMask() throws Exception {
		TrackingServer.start();
		Resource.cloudEVUid = 502;
		CloudPushRegister.getRegister(context, "2_502", "userId", "502");
		// isPushState turning true marks a finished registration.
		Await.until(() -> (Boolean) CommonUtil.getPreference("isPushState", Boolean.class));
		// The default alarm list is saved as the alarm state.
		assertEquals(IllegalQueryInfo.CLOUDALARM, CommonUtil.getPreference("pushCloudalarmState", String.class));
		// With that default list, the mask sent to the server is all ones.
		assertEquals("1111111111111111111111111111", TrackingServer.registrations.get("2_502").get("mask"));
		// Reads the alias from the jpush preferences through the push settings test's helper.
		assertEquals("2_502", CloudPushSettingActivityTest.alias());
	}

	@Test
	public void failedRegistrationToasts() throws Exception {
		TrackingServer.start();
		CloudPushRegister.getRegister(context, "1_999", "vehicleId", "999");
		// The server does not know vehicle 999 and answers with this message.
		Await.toast("车辆不存在");
		TrackingServer.stop();
		try {
			CloudPushRegister.getRegister(context, "1_1001", "vehicleId", "1001");
			// With no server answering, the general failure toast shows instead.
			Await.toast("开启推送功能失败");
		} finally {
			TrackingServer.start();
		}
	}
}
