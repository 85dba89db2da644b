/*
 * Robolectric tests of the monitor screen: each starts TrackingServer, grants fine location, puts
 * a vehicle in the static Resource session and launches the manifest's launcher, then waits for
 * the map marker and checks window text, icons, camera, controls, started screens, broadcasts and
 * the commands TrackingServer records. Resource and CloudMonitorFragment.naviVehLatLng are static
 * and outlive each test, so setUp resets the latter and launch sets the session first.
 */
package com.aldetia.personal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetia.company.main.CloudBaseStationActivity;
import com.aldetia.company.main.CloudEnclosureActivity;
import com.aldetia.company.main.CloudPathActivity;
import com.aldetia.personal.monitor.CloudControlActivity;
import com.aldetia.personal.monitor.CloudPhotoFileActivity;
import com.aldetia.personal.monitor.CloudVoiceFileActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.galravio.Await;
import com.galravio.application.Resource;
import com.galravio.cloud_zhbd.R;
import com.galravio.company.monitor.StreetActivity;
import com.galravio.navi.NaviOverviewActivity;
import com.galravio.util.UtilDate;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class CloudMonitorFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	private TextureMapView map;

	@Before
	public void setUp() throws Exception {
		// Started before each test; commandsGoToTheVehicle stops it briefly and starts it again in
		// a finally block.
		TrackingServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// farMoveBroadcastsTheDistanceAndBaseStationNeedsItsData seeds this before its launch.
		CloudMonitorFragment.naviVehLatLng = null;
	}

	/** Starts the manifest's launcher for a vehicle, as its login would leave the session. */
	private void launch(long vehicleId, String carType) throws Exception {
		// Set before the activity is built so the screen starts with this vehicle.
		Resource.cloudVehID = vehicleId;
		Resource.cloudCarType = carType;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolves the launcher through the package manager, so the test follows whatever activity
		// the manifest marks as launcher.
		String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
		map = activity.findViewById(R.id.activity_monitor_mapview_cloud);
	}

	private ImageView marker() throws Exception {
		// The info window appears once the vehicle's data has loaded; markers sit in the map view
		// as child ImageViews tagged with their Marker.
		Await.until(() -> map.findViewById(R.id.marker_infowindow_info) != null);
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				return (ImageView) map.getChildAt(i);
			}
		}
		throw new AssertionError("no marker");
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** The icon's bitmap, by the drawable that it was scaled from. */
	private static String icon(ImageView marker) {
		// The shadow bitmap's description names the drawable it came from, e.g.
		// drawable/ic_caronline followed by a space, which the tests match.
		return shadowOf(((BitmapDrawable) marker.getDrawable()).getBitmap()).getDescription();
	}

	private Intent opened(int id) throws Exception {
		Await.click(activity.findViewById(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	private void phoneAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Feeds the fix to the location listeners; idling the main looper runs their callbacks
		// before the test goes on.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherShowsTheVehicleAndItsWindow() throws Exception {
		launch(1001, "GH01");
		ImageView marker = marker();
		// The address loads after the marker; the wait ends once the loading placeholder suffix is
		// gone.
		Await.until(() -> !text(R.id.marker_infowindow_addess).endsWith("正在加载中..."));
		String screen = text(R.id.marker_infowindow_info) + "\n" + text(R.id.marker_infowindow_location) + "\n"
				+ text(R.id.marker_infowindow_alarm) + "\n" + text(R.id.marker_infowindow_addess);
		// Printed to the test output so the actual screen can be read when the assertion below
		// fails.
		System.out.println("Marker " + marker.getContentDescription() + ", turned " + (-marker.getRotation()) + ", at "
				+ map.getMap().getCameraPosition().target + "; its window:\n" + screen);
		// The time comes from UtilDate so it matches in any time zone; the address breaks after
		// every 12 characters following the 地址: prefix; 正东 is getAngleDecribe's word for 67.5 up
		// to 112.5 degrees.
		assertEquals("车牌:粤B12345\n速度:36km/h\n方向:正东\n信号:28\n定位:" + UtilDate.changeMsecToTime(1714530000000L)
				+ "\n电量:85%\n状态:行驶,36km/h\n卫星\n报警:超速报警 低电量报警\n地址:广东省深圳市南山区粤海街\n道科技园(深南大道的南方\n向约102米)", screen);
		assertTrue(icon(marker).contains("drawable/ic_caronline "));
		// The marker's rotation is -270, so its negation is compared.
		assertEquals(270, -marker.getRotation(), 0.01);
		assertEquals(22.54008, map.getMap().getCameraPosition().target.latitude, 1e-5);
		assertEquals(113.94647, map.getMap().getCameraPosition().target.longitude, 1e-5);
		// Car type GH01 shows the take-photo button and hides play-tape; OTRACK5 in
		// commandsGoToTheVehicle hides take-photo.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_monitor_take_photo_cloud).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.activity_monitor_play_tape_cloud).getVisibility());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.galravio.update_carinfo_broadcast_action".equals(i.getAction())));
		// A tap on the marker hides its window and a second tap brings it back with the plate on
		// its first line.
		marker.performClick();
		assertEquals(null, map.findViewById(R.id.marker_infowindow_info));
		marker.performClick();
		assertEquals("车牌:粤B12345", text(R.id.marker_infowindow_info).split("\n")[0]);
	}

	@Test
	public void eachStateHasItsIconAndText() throws Exception {
		// 1004's plate holds the letters PT, and it has no PT time.
		Object[][] states = { { 1002L, "ic_carpark", "状态:停车,2小时" }, { 1004L, "ic_caralarm", "状态:报警,超速报警" },
				{ 1005L, "ic_caroffline", "状态:离线,1天2小时3分钟" } };
		for (Object[] state : states) {
			launch((Long) state[0], "");
			// The trailing space keeps a longer drawable name with the same start from passing.
			assertTrue(icon(marker()).contains("drawable/" + state[1] + " "));
			// 1天2小时3分钟 has getBreakOffTime's form; 93780 seconds, for one, gives it.
			assertTrue(text(R.id.marker_infowindow_info).endsWith((String) state[2]));
		}
	}

	@Test
	public void vehicleWithoutPositionToastsItsPlate() throws Exception {
		launch(1003, "GH01");
		Await.toast("粤B24680\n无位置信息");
	}

	@Test
	public void mapControlsSwitchAndToast() throws Exception {
		launch(1001, "GH01");
		marker();
		// The satellite button toggles the map type and toasts the direction of the switch each
		// time.
		Await.click(activity.findViewById(R.id.activity_monitor_img_satellite_cloud));
		assertEquals("正在切换为卫星地图", ShadowToast.getTextOfLatestToast());
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMap().getMapType());
		Await.click(activity.findViewById(R.id.activity_monitor_img_satellite_cloud));
		assertEquals("正在切换为普通地图", ShadowToast.getTextOfLatestToast());
		ImageView traffic = activity.findViewById(R.id.activity_monitor_img_traffic_cloud);
		Await.click(traffic);
		assertEquals("正在打开路况", ShadowToast.getTextOfLatestToast());
		// Traffic on swaps the button icon to ic_traffic_3; the second tap turns traffic off.
		assertEquals(R.drawable.ic_traffic_3, shadowOf(traffic.getDrawable()).getCreatedFromResId());
		Await.click(traffic);
		assertEquals("正在关闭路况", ShadowToast.getTextOfLatestToast());
		assertFalse(map.getMap().isTrafficEnabled());
		ImageView vp = activity.findViewById(R.id.activity_monitor_img_vp_cloud);
		Await.click(vp);
		// Before any phone fix the location button only toasts that it is fetching.
		assertEquals("正在获取当前位置", ShadowToast.getTextOfLatestToast());
		phoneAt(22.53, 113.945);
		Await.click(vp);
		// The checked target is 22.52699, not the raw 22.53 of the fix, so the test pins the
		// position derived from it.
		assertEquals(22.52699, map.getMap().getCameraPosition().target.latitude, 1e-5);
		// Centered on the phone, the button shows ic_vehicle and the info window is closed; the
		// next tap returns to the vehicle marker.
		assertEquals(R.drawable.ic_vehicle, shadowOf(vp.getDrawable()).getCreatedFromResId());
		assertEquals(null, map.findViewById(R.id.marker_infowindow_info));
		Await.click(vp);
		assertTrue(icon(marker()).contains("drawable/ic_caronline "));
		assertEquals(22.54008, map.getMap().getCameraPosition().target.latitude, 1e-5);
	}

	@Test
	public void commandsGoToTheVehicle() throws Exception {
		launch(1002, "OTRACK5");
		marker();
		assertEquals(View.GONE, activity.findViewById(R.id.activity_monitor_take_photo_cloud).getVisibility());
		// Found through its container to reach its popup fields and putCommandDown.
		CloudMonitorFragment fragment = (CloudMonitorFragment) activity.getFragmentManager().findFragmentById(R.id.activity_cloud_main_content);
		Await.click(activity.findViewById(R.id.activity_monitor_play_tape_cloud));
		// The play-voice item opens the duration dialog whose field the loop below fills.
		fragment.popupWindowVoice.getContentView().findViewById(R.id.layout_cloudmonitor_relativelayout_palyvoice).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Empty input and values outside 1 to 300, including one too long for an int, each toast
		// an error; only 30 gets the success toast.
		String[][] entries = { { "", "时长不能为空" }, { "301", "请输入1-300秒" }, { "0", "请输入1-300秒" }, { "99999999999", "请输入1-300秒" }, { "30", "指令下发成功" } };
		for (String[] entry : entries) {
			((EditText) dialog.findViewById(R.id.dialog_sure_cancel_edit)).setText(entry[0]);
			dialog.findViewById(R.id.dialog_sure_cancel_sure).performClick();
			Await.toast(entry[1]);
		}
		// The last recorded command is the accepted one: type AUDIOBACK, message 1,30,0,0 with the
		// 30 seconds entered, vehicle 1002.
		Map<String, String> sent = TrackingServer.commands.get(TrackingServer.commands.size() - 1);
		assertEquals("AUDIOBACK 1,30,0,0 1002", sent.get("commandType") + " " + sent.get("commandMsg") + " " + sent.get("vehicleId"));
		Await.click(activity.findViewById(R.id.activity_monitor_play_tape_cloud));
		fragment.popupWindowVoice.getContentView().findViewById(R.id.layout_cloudmonitor_relativelayout_filelist).performClick();
		assertEquals(CloudVoiceFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Resource.cloudVehID = 1001;
		Await.click(activity.findViewById(R.id.activity_monitor_take_photo_cloud));
		fragment.popupWindowPhoto.getContentView().findViewById(R.id.layout_cloudmonitor_relativelayout_takephoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_cancel_sure).performClick();
		// The photo request is sent asynchronously, so the test waits for it to be recorded before
		// reading shootId.
		Await.until(() -> "PHOTOGRAPH".equals(TrackingServer.commands.get(TrackingServer.commands.size() - 1).get("commandType")));
		assertEquals("1", TrackingServer.commands.get(TrackingServer.commands.size() - 1).get("shootId"));
		Await.click(activity.findViewById(R.id.activity_monitor_take_photo_cloud));
		fragment.popupWindowPhoto.getContentView().findViewById(R.id.layout_cloudmonitor_relativelayout_photofile).performClick();
		assertEquals(CloudPhotoFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With the server down, the direct putCommandDown call must end in the failure toast;
		// finally restarts the server even if that toast never comes.
		TrackingServer.stop();
		try {
			fragment.putCommandDown("", CloudMonitorFragment.PHOTO_GRAPH, "1001", "1");
			Await.toast("指令发送失败");
		} finally {
			TrackingServer.start();
		}
	}

	@Test
	public void screensOpenWithTheVehicle() throws Exception {
		launch(1001, "GH01");
		Await.click(activity.findViewById(R.id.activity_monitor_ivsetfence_cloud));
		// Clicked before the vehicle data arrives, each button toasts a wait message instead of
		// opening a screen.
		assertEquals("数据加载中，请稍后重试", ShadowToast.getTextOfLatestToast());
		Await.click(activity.findViewById(R.id.activity_monitor_linear_history_cloud));
		assertEquals("请先选择车组获取车辆数据", ShadowToast.getTextOfLatestToast());
		Await.click(activity.findViewById(R.id.activity_monitor_linear_navigation_cloud));
		assertEquals("正在获取数据", ShadowToast.getTextOfLatestToast());
		marker();

		assertTrue(opened(R.id.activity_monitor_ivsetfence_cloud).getStringExtra("vehicleInfo").contains("粤B12345"));
		// Runs ten seconds of main-looper time before checking for the ENCLOSURE_ACTION broadcast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> CloudMonitorFragment.ENCLOSURE_ACTION.equals(i.getAction())));
		assertEquals(CloudBaseStationActivity.class.getName(), opened(R.id.activity_monitor_personal_base_station).getComponent().getClassName());
		Intent path = opened(R.id.activity_monitor_linear_history_cloud);
		// The read defaults isCompany to true, so false must have been put explicitly.
		assertEquals(CloudPathActivity.class.getName() + " 粤B12345 GH01 false", path.getComponent().getClassName() + " "
				+ path.getStringExtra("plate") + " " + path.getStringExtra("vehtype") + " " + path.getBooleanExtra("isCompany", true));
		assertEquals(StreetActivity.class.getName(), opened(R.id.activity_monitor_linear_street_cloud).getComponent().getClassName());
		Intent control = opened(R.id.activity_monitor_setting_linear_cloud);
		assertEquals(CloudControlActivity.class.getName() + " 1001", control.getComponent().getClassName() + " " + control.getStringExtra("vehid"));
		// A phone fix is needed before navigation opens with both positions.
		phoneAt(22.53, 113.945);
		Intent navi = opened(R.id.activity_monitor_linear_navigation_cloud);
		assertEquals(NaviOverviewActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(22.52699, ((LatLng) navi.getParcelableExtra("peoLatLng")).latitude, 1e-5);
		// The vehicle position passed to navigation equals the static naviVehLatLng.
		assertEquals(CloudMonitorFragment.naviVehLatLng, navi.getParcelableExtra("vehLatlng"));
	}

	@Test
	public void comingBackKeepsOneLocationClientAndWaitsForTheVehicle() throws Exception {
		launch(1001, "GH01");
		marker();
		phoneAt(22.53, 113.945);
		LocationManager locations = app.getSystemService(LocationManager.class);
		int listeners = shadowOf(locations).getLocationUpdateListeners().size();
		FragmentManager fragments = activity.getFragmentManager();
		Fragment monitor = fragments.findFragmentById(R.id.activity_cloud_main_content);
		// Detach then attach destroys and recreates the fragment's view.
		fragments.beginTransaction().detach(monitor).commitNow();
		fragments.beginTransaction().attach(monitor).commitNow();
		// The rebuilt view must not register another location listener.
		assertEquals(listeners, shadowOf(locations).getLocationUpdateListeners().size());
		Await.click(activity.findViewById(R.id.activity_monitor_linear_navigation_cloud));
		assertEquals("正在获取数据", ShadowToast.getTextOfLatestToast());
		// The map view is new after recreation, so it is looked up again before waiting for the
		// marker.
		map = activity.findViewById(R.id.activity_monitor_mapview_cloud);
		marker();
	}

	@Test
	public void farMoveBroadcastsTheDistanceAndBaseStationNeedsItsData() throws Exception {
		// Seeds a point away from vehicle 1002 so its first position differs from it.
		CloudMonitorFragment.naviVehLatLng = new LatLng(22.6, 114.0);
		launch(1002, "OTRACK5");
		marker();
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.galravio.update_diatance_broadcast_action".equals(i.getAction())));
		// Now holds 22.537, replacing the seeded point.
		assertEquals(22.53700, CloudMonitorFragment.naviVehLatLng.latitude, 1e-5);
		Await.click(activity.findViewById(R.id.activity_monitor_personal_base_station));
		// Vehicle 1002 has no base station data, so the button toasts instead of opening a screen.
		assertEquals("该车没有基站位置数据", ShadowToast.getTextOfLatestToast());
	}
}
