/*
 * Tests the push settings screen: the switch image that registers or drops this device's alias,
 * the alarm list shown only while push is on, each alarm's switch and the no-push help dialog.
 * setUp starts the tracking server and sets vehicle 1001, user 501 and a personal login. Tests
 * that need push already on set isPushState before building the activity. Results are read from
 * the preferences, the jpush alias store and the server's registrations map.
 */
package com.aldetia.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galravio.Await;
import com.galravio.application.Resource;
import com.galravio.cloud_zhbd.R;
import com.galravio.util.CommonUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class CloudPushSettingActivityTest {

	@Before
	public void setUp() throws Exception {
		TrackingServer.start();
		Resource.cloudVehID = 1001;
		Resource.cloudEVUid = 501;
		// A personal login registers by vehicle, so the alias is 1_1001; the unknown-user test
		// sets this to false so that registration goes by user 999.
		CommonUtil.setPreferences("lastLoginTypeIsPersonal", true);
	}

	static String alias() {
		// Null when no alias is saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
	}

	@Test
	public void switchingOnRegistersTheVehicle() throws Exception {
		CloudPushSettingActivity activity = Robolectric.setupActivity(CloudPushSettingActivity.class);
		ListView list = activity.findViewById(R.id.activity_push_list);
		// The list stays hidden while push is off.
		assertEquals(View.GONE, list.getVisibility());
		Await.click(activity.findViewById(R.id.activity_push_register_iv));
		// Registration answers asynchronously, and the list shows only after it succeeds.
		Await.until(() -> list.getVisibility() == View.VISIBLE);
		assertTrue((Boolean) CommonUtil.getPreference("isPushState", Boolean.class));
		assertEquals("1_1001", alias());
		assertEquals("1001", TrackingServer.registrations.get("1_1001").get("vehicleId"));
		assertEquals("1111111111111111111111111111", TrackingServer.registrations.get("1_1001").get("mask"));
		// The switch image is identified by the resource it was created from.
		assertEquals(R.drawable.ic_open, shadowOf(((ImageView) activity.findViewById(R.id.activity_push_register_iv)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unknownUserToastsTheServersMessage() throws Exception {
		CommonUtil.setPreferences("lastLoginTypeIsPersonal", false);
		Resource.cloudEVUid = 999;
		CloudPushSettingActivity activity = Robolectric.setupActivity(CloudPushSettingActivity.class);
		Await.click(activity.findViewById(R.id.activity_push_register_iv));
		Await.toast("用户不存在");
		// A failed registration leaves push off.
		assertFalse((Boolean) CommonUtil.getPreference("isPushState", Boolean.class));
	}

	@Test
	public void switchingOffRemovesTheAliasAtOnce() throws Exception {
		// Push is marked on and an alias is already set, so the screen opens with the list
		// visible.
		CommonUtil.setPreferences("isPushState", true);
		CloudJpushUtil.setAlias(RuntimeEnvironment.getApplication(), "1");
		CloudPushSettingActivity activity = Robolectric.setupActivity(CloudPushSettingActivity.class);
		ListView list = activity.findViewById(R.id.activity_push_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		Await.click(activity.findViewById(R.id.activity_push_register_iv));
		// Switching off needs no server answer: the list hides and the alias is removed with no
		// wait.
		assertEquals(View.GONE, list.getVisibility());
		assertNull(alias());
		assertFalse((Boolean) CommonUtil.getPreference("isPushState", Boolean.class));
	}

	@Test
	public void tappingAnAlarmFlipsItAndRegistersAgain() throws Exception {
		CommonUtil.setPreferences("isPushState", true);
		CloudPushSettingActivity activity = Robolectric.setupActivity(CloudPushSettingActivity.class);
		ListView list = activity.findViewById(R.id.activity_push_list);
		// The 2000-pixel height makes sure the first alarm row exists.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.item_push_setting_switch).performClick();
		JSONArray saved = new JSONArray((String) CommonUtil.getPreference("pushCloudalarmState", String.class));
		// The first alarm's state is 0 in the saved JSON as soon as the tap returns.
		assertEquals("0", saved.getJSONObject(0).getString("state"));
		// The registration sent again after the flip carries a mask that is no longer all ones;
		// the wait covers both the entry appearing and its new mask.
		Await.until(() -> TrackingServer.registrations.containsKey("1_1001")
				&& "1011111111111111111111111110".equals(TrackingServer.registrations.get("1_1001").get("mask")));
	}

	@Test
	public void noPushAsksThenOpensTheAppSettings() throws Exception {
		ActivityController<CloudPushSettingActivity> controller = Robolectric.buildActivity(CloudPushSettingActivity.class).setup();
		Await.click(controller.get().findViewById(R.id.no_push));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog leads to the app's details settings screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		// Pausing, stopping and restarting, as when the user returns from settings, shows the
		// reminder toast.
		controller.pause().stop().restart();
		assertEquals("如果还无法接收到消息,请检查安全软件是否禁用相关权限", ShadowToast.getTextOfLatestToast());
	}
}
