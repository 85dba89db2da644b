/*
 * Shows one vehicle on a map and offers commands and screens for it. init, run from onViewCreated,
 * starts a scheduled task that queries the vehicle's details every CycleSend seconds. Each good
 * reply replaces vehData and calls switchMarker, which redraws the vehicle marker, moves the
 * camera, sets vehlatlng and sends position broadcasts. onLocationChanged keeps peolatLng, the
 * device's own position, up to date from a location client that each onResume rebuilds.
 * touchMonitor sends taps to map toggles, to the vehicle/person view switch, and to popups or
 * activities that read vehData, vehlatlng and peolatLng, so most taps only show a toast until the
 * first reply has arrived.
 */
package com.aldetia.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.galravio.api.TrackingRequest;
import com.galravio.application.Resource;
import com.galravio.cloud_zhbd.R;
import com.galravio.company.monitor.CoderResult;
import com.galravio.company.monitor.GeoCoder;
import com.galravio.company.monitor.StreetActivity;
import com.galravio.main.BaseActivity;
import com.galravio.main.BaseFragment;
import com.galravio.navi.NaviOverviewActivity;
import com.galravio.util.CommonPopupWindow;
import com.galravio.util.CommonUtil;
import com.galravio.util.RxDialogEditSureCancel;
import com.galravio.util.ToastUtil;
import com.galravio.util.UtilDate;
import com.galravio.widget.RxDialogSureCancel;
import com.aldetia.api.CloudRequest;
import com.aldetia.company.main.CloudBaseStationActivity;
import com.aldetia.company.main.CloudEnclosureActivity;
import com.aldetia.company.main.CloudPathActivity;
import com.aldetia.personal.main.CloudMainActivity;
import com.aldetia.personal.monitor.CloudControlActivity;
import com.aldetia.personal.monitor.CloudPhotoFileActivity;
import com.aldetia.personal.monitor.CloudVoiceFileActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Registers itself with the map in init as info-window adapter, marker-click listener and camera
 * listener, and with the location client in initLocations.
 */
@ContentView(R.layout.fragment_monitor_cloud)
public class CloudMonitorFragment extends BaseFragment implements AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {

	private TextureMapView mapView;
	private AMap aMap;
	private UiSettings uiSettings;
	private BitmapDescriptor carOnline;
	private BitmapDescriptor carOffline;
	private BitmapDescriptor carAlarm;
	private BitmapDescriptor peoPostion;
	private BitmapDescriptor carParking;
	/**
	 * Current vehicle marker. switchMarker removes the previous one before it adds the
	 * replacement.
	 */
	private Marker mkVehicle;
	/**
	 * Set only when the view switches to the person's position.
	 */
	private Marker mkPeople;

	@ViewInject(R.id.activity_monitor_img_satellite_cloud)
	ImageView mIvSatellite;

	@ViewInject(R.id.activity_monitor_img_traffic_cloud)
	ImageView mIvTraffic;

	@ViewInject(R.id.activity_monitor_ivsetfence_cloud)
	ImageView ivSetfence;

	@ViewInject(R.id.activity_monitor_play_tape_cloud)
	ImageView mIvPalyTape;

	@ViewInject(R.id.activity_monitor_take_photo_cloud)
	ImageView mIvTakePhoto;

	@ViewInject(R.id.activity_monitor_linear_navigation_cloud)
	LinearLayout navigation;
	@ViewInject(R.id.activity_monitor_linear_street_cloud)
	LinearLayout street;
	@ViewInject(R.id.activity_monitor_linear_history_cloud)
	LinearLayout history;
	@ViewInject(R.id.activity_monitor_linear_cloud)
	LinearLayout buttom_linear;

	@ViewInject(R.id.activity_monitor_img_vp_cloud)
	ImageView mIvVP;
	RelativeLayout takePhotoRelativeLayout, photoFileListRelativeLayout, palyVoiceRelativeLayout, fileListRelativeLayout;
	CommonPopupWindow popupWindowPhoto, popupWindowVoice;
	private JSONObject vehData;
	/**
	 * Device position from onLocationChanged. It stays null until the first fix whose coordinates
	 * are both positive.
	 */
	private LatLng peolatLng;
	/**
	 * Vehicle position after converter has turned the raw GPS values into map coordinates.
	 * switchMarker sets it.
	 */
	private LatLng vehlatlng;
	CoordinateConverter converter;
	CoordinateConverter addressConverter;
	/**
	 * Vehicle position saved when navigation starts. switchMarker measures new positions against
	 * it, and the fence button clears it, which stops those distance broadcasts.
	 */
	public static LatLng naviVehLatLng;
	/**
	 * Straight-line distance in metres from naviVehLatLng to the newest vehicle position.
	 */
	Float distance = 0f;
	/**
	 * Sent only when the vehicle has moved more than 1000 m from naviVehLatLng. The same Intent is
	 * reused, so its extras are overwritten each time.
	 */
	private Intent intent = new Intent("com.galravio.update_diatance_broadcast_action");
	/**
	 * Sent on every redraw with a position. Reused, so each send overwrites the extras of the last
	 * one.
	 */
	private Intent carinfoIntent = new Intent("com.galravio.update_carinfo_broadcast_action");
	/**
	 * Sent by enclosureRunnable with the latest vehicle JSON.
	 */
	private Intent enclosureIntent = new Intent(ENCLOSURE_ACTION);
	private Handler handler = new Handler();

	private PopupWindow palyVoiceWindow;

	public static final String ENCLOSURE_ACTION = "com.galravio.enclosure_broadcast_action";
	public static final String PHOTO_GRAPH = "PHOTOGRAPH";
	public static final String AUDIO_BACK = "AUDIOBACK";
	private MarkerOptions options = null;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Fixed delay, in seconds, between heartbeat runs of getVehDetail.
	 */
	private int CycleSend = 10;
	/**
	 * Kept in step with the camera by onCameraChange, so recentring keeps the user's zoom. It
	 * starts at 12.
	 */
	private float zoom = 12f;
	private int[] displayPx;
	/**
	 * Filled by fitMarker with the screen width and height in pixels.
	 */
	int[] screenSize = new int[2];

	/**
	 * Each listed view id is bound to this handler, and the switch acts on the tapped id.
	 */
	@Event(value = { R.id.activity_monitor_personal_base_station, R.id.activity_monitor_ivsetfence_cloud,
			R.id.activity_monitor_linear_navigation_cloud, R.id.activity_monitor_play_tape_cloud,
			R.id.activity_monitor_take_photo_cloud, R.id.activity_monitor_img_satellite_cloud,
			R.id.activity_monitor_img_traffic_cloud, R.id.activity_monitor_img_vp_cloud,
			R.id.activity_monitor_linear_street_cloud, R.id.activity_monitor_linear_history_cloud,
			R.id.activity_monitor_setting_linear_cloud })
	private void touchMonitor(View v) {
		Intent intent;
		Object tag;
		switch (v.getId()) {
		case R.id.activity_monitor_img_satellite_cloud:
			// Only the normal and satellite types are toggled. Any other map type is left as it
			// is.
			if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				ToastUtil.showShort("正在切换为普通地图");
			} else if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				ToastUtil.showShort("正在切换为卫星地图");
			}
			break;
		case R.id.activity_monitor_img_traffic_cloud:
			// The icon is swapped together with the traffic layer, so it shows the new state.
			if (aMap.isTrafficEnabled()) {
				mIvTraffic.setImageResource(R.drawable.ic_traffic_4);
				aMap.setTrafficEnabled(false);
				ToastUtil.showShort("正在关闭路况");
			} else {
				mIvTraffic.setImageResource(R.drawable.ic_traffic_3);
				aMap.setTrafficEnabled(true);
				ToastUtil.showShort("正在打开路况");
			}
			break;
		case R.id.activity_monitor_img_vp_cloud:
			// The tag records what is on screen now. switchMarker sets the vehicle text and the
			// branch below sets the person text, so each tap shows the other one.
			tag = mIvVP.getTag();
			if (tag != null) {
				if (tag.equals("车的位置")) {
					if (peolatLng != null) {
						// clear removes every marker, the vehicle one included, before the person
						// marker is drawn.
						aMap.clear();
						MarkerOptions options = new MarkerOptions();
						options.anchor(0.5f, 0.5f);
						mkPeople = aMap.addMarker(options);
						mkPeople.setIcon(peoPostion);
						mkPeople.setPeriod(25);
						mkPeople.setPosition(peolatLng);
						mIvVP.setImageResource(R.drawable.ic_vehicle);
						aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(peolatLng, zoom));
						mIvVP.setTag("人的位置");
					} else {
						ToastUtil.showShort("正在获取当前位置");
					}
				} else if (tag.equals("人的位置")) {
					// Switching back redraws from the last vehicle data instead of waiting for the
					// next query.
					if (vehData != null && vehData.length() > 0) {
						aMap.clear();
						switchMarker();
					} else {
						ToastUtil.showShort("正在获取数据");
					}
				}
			}
			break;
		case R.id.activity_monitor_ivsetfence_cloud:
			// Clearing naviVehLatLng stops the movement broadcasts in switchMarker.
			naviVehLatLng = null;
			if (vehData != null) {
				intent = new Intent(getActivity(), CloudEnclosureActivity.class);
				intent.putExtra("vehicleInfo", vehData + "");
				startActivity(intent);
				showForwardAnim();
				// Removing the callback before posting keeps a single chain of enclosure
				// broadcasts, 10 s apart, even after repeated taps.
				handler.removeCallbacks(enclosureRunnable);
				handler.postDelayed(enclosureRunnable, 10000);
			} else {
				ToastUtil.showShort("数据加载中，请稍后重试");
			}
			break;
		case R.id.activity_monitor_personal_base_station:
			if (vehData != null) {
				// The base-station screen opens only for data that carries key r.
				if (vehData.has("r")) {
					Intent intent2 = new Intent(getActivity(), CloudBaseStationActivity.class);
					intent2.putExtra("vehicleInfo", vehData.toString());
					startActivity(intent2);
					showForwardAnim();
				} else {
					ToastUtil.showShort("该车没有基站位置数据");
				}
			} else {
				ToastUtil.showShort("数据加载中，请稍后重试");
			}
			break;
		case R.id.activity_monitor_play_tape_cloud:
			// A new popup is built on every tap. popupWindowVoice holds the latest one so its
			// inner listeners can dismiss it.
			popupWindowVoice = new CommonPopupWindow.Builder(getActivity())
					.setView(R.layout.layout_personal_monitor_cloud_vioce).setWidthAndHeight(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
						@Override
						public void getChildView(View view, int layoutResId) {
							palyVoiceRelativeLayout = view.findViewById(R.id.layout_cloudmonitor_relativelayout_palyvoice);
							palyVoiceRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									final RxDialogEditSureCancel rxDialogEditSureCancel = new RxDialogEditSureCancel(getActivity(), R.style.cartdialog);
									rxDialogEditSureCancel.setTitle("音频指令下发");
									rxDialogEditSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Empty input gets the empty-duration toast; non-empty
											// input goes on to the range check.
											if (!rxDialogEditSureCancel.getEditText().getText().toString().isEmpty() && !"".equals(rxDialogEditSureCancel.getEditText().getText().toString())) {
												// Only durations from 1 to 300 seconds are sent;
												// other text gets the range message.
												// putCommandDown wraps the value as
												// "1,<seconds>,0,0"; for example, 30 becomes
												// "1,30,0,0".
												if (rxDialogEditSureCancel.getEditText().getText().toString().matches("\\d{1,9}") && Integer.parseInt(rxDialogEditSureCancel.getEditText().getText().toString()) > 0 && Integer.parseInt(rxDialogEditSureCancel.getEditText().getText().toString()) <= 300) {
													// The audio command carries no shootId. The vehicle
													// id comes from Resource.cloudVehID.
													putCommandDown(rxDialogEditSureCancel.getEditText().getText().toString(), AUDIO_BACK, Resource.cloudVehID + "", "");
													rxDialogEditSureCancel.cancel();
													((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
													popupWindowVoice.dismiss();
												} else {
													ToastUtil.showShort("请输入1-300秒");
												}
											} else {
												ToastUtil.showShort("时长不能为空");
											}
										}
									});
									rxDialogEditSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(rxDialogEditSureCancel.getEditText().getWindowToken(), 0);
											rxDialogEditSureCancel.cancel();
											popupWindowVoice.dismiss();
										}
									});
									rxDialogEditSureCancel.show();
								}
							});
							fileListRelativeLayout = view.findViewById(R.id.layout_cloudmonitor_relativelayout_filelist);
							fileListRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(getActivity(), CloudVoiceFileActivity.class);
									startActivity(intent);
									popupWindowVoice.dismiss();
								}
							});
						}
					}).setOutsideTouchable(true).create();
			// A negative x offset equal to the popup width puts the popup's right edge at the
			// button's left edge. The y offset lifts it by the button height less 7.5 dp. Example:
			// with a 48 px button and dip2px giving 15 px, the popup's top sits 15 px below the
			// button's top.
			popupWindowVoice.showAsDropDown(mIvPalyTape, -popupWindowVoice.getWidth(), -(mIvPalyTape.getHeight() - CommonUtil.dip2px(getActivity(), 7.5f)));
			break;
		case R.id.activity_monitor_take_photo_cloud:
			popupWindowPhoto = new CommonPopupWindow.Builder(getActivity())
					.setView(R.layout.layout_personal_monitor_cloud_photo).setWidthAndHeight(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
						@Override
						public void getChildView(View view, int layoutResId) {
							takePhotoRelativeLayout = view.findViewById(R.id.layout_cloudmonitor_relativelayout_takephoto);
							takePhotoRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(getActivity());
									rxDialogSureCancel.setTitle("图片下发指令");
									rxDialogSureCancel.setContent("请确定是否开始拍照!");
									rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Photo commands send an empty message and shootId
											// "1"; putCommandDown adds shootId only for this type.
											putCommandDown("", PHOTO_GRAPH, Resource.cloudVehID + "", "1");
											rxDialogSureCancel.cancel();
											popupWindowPhoto.dismiss();
										}
									});
									rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											rxDialogSureCancel.cancel();
											popupWindowPhoto.dismiss();
										}
									});
									rxDialogSureCancel.show();
								}
							});
							photoFileListRelativeLayout = view.findViewById(R.id.layout_cloudmonitor_relativelayout_photofile);
							photoFileListRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(getActivity(), CloudPhotoFileActivity.class);
									startActivity(intent);
									popupWindowPhoto.dismiss();
								}
							});
						}
					}).setOutsideTouchable(true).create();
			// Same placement as the voice popup: to the left of the button and 7.5 dp below its
			// top.
			popupWindowPhoto.showAsDropDown(mIvTakePhoto, -popupWindowPhoto.getWidth(), -(mIvTakePhoto.getHeight() - CommonUtil.dip2px(getActivity(), 7.5f)));
			break;


		case R.id.activity_monitor_linear_navigation_cloud:
			// Navigation needs both positions. naviVehLatLng is seeded here so switchMarker can
			// track movement from this point on.
			if (peolatLng != null && vehlatlng != null) {
				naviVehLatLng = vehlatlng;
				intent = new Intent(getActivity(), NaviOverviewActivity.class);
				intent.putExtra("peoLatLng", peolatLng);
				intent.putExtra("vehLatlng", vehlatlng);
				// The state is passed as the raw text of key p.
				intent.putExtra("naviVehState", vehData.optString("p"));
				startActivity(intent);
				showForwardAnim();
			} else {
				ToastUtil.showShort("正在获取数据");
			}
			break;

		case R.id.activity_monitor_linear_history_cloud:
			Intent intentPath = new Intent(getActivity(), CloudPathActivity.class);
			if (vehData != null) {
				// Key c is sent as the plate and d as the vehicle type. isCompany false marks this
				// personal path.
				intentPath.putExtra("plate", vehData.optString("c"));
				intentPath.putExtra("vehtype", vehData.optString("d"));
				intentPath.putExtra("isCompany", false);
				startActivity(intentPath);
			} else {
				ToastUtil.showShort("请先选择车组获取车辆数据");
			}
			break;
		case R.id.activity_monitor_linear_street_cloud:
			// Without data or a position this tap does nothing, not even a toast.
			if (vehData != null && vehlatlng != null) {
				Intent intentStreet = new Intent(getActivity(), StreetActivity.class);
				intentStreet.putExtra("plate", vehData.optString("c"));
				intentStreet.putExtra("lon", vehlatlng.longitude + "");
				intentStreet.putExtra("lat", vehlatlng.latitude + "");
				startActivity(intentStreet);
				showForwardAnim();
			}
			break;
		case R.id.activity_monitor_setting_linear_cloud:
			// Without vehData this tap does nothing.
			if (vehData != null) {
				Intent controlIntent = new Intent(getActivity(), CloudControlActivity.class);
				controlIntent.putExtra("carType", vehData.optString("d"));
				controlIntent.putExtra("vehid", vehData.optString("a"));
				controlIntent.putExtra("title", "控制");
				controlIntent.putExtra("carPlate", vehData.optString("c"));
				startActivity(controlIntent);
				showForwardAnim();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The map view needs onCreate with the saved state before init calls getMap.
		mapView = view.findViewById(R.id.activity_monitor_mapview_cloud);
		mapView.onCreate(savedInstanceState);
		// initBitmap runs before init, so the icons exist before the heartbeat first draws a
		// marker.
		initBitmap();
		init();
	}

	private void init() {
		// The bar shown here is hidden by the first query's success or error callback.
		CloudMainActivity.showMainProgressBar();
		aMap = mapView.getMap();
		uiSettings = aMap.getUiSettings();
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setTiltGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
		converter = new CoordinateConverter(getActivity());
		// Both converters take GPS input. switchMarker uses only converter.
		converter.from(CoordinateConverter.CoordType.GPS);
		addressConverter = new CoordinateConverter(getActivity());
		addressConverter.from(CoordinateConverter.CoordType.GPS);
		startHeartBeat();
		// Car type GH01 shows the photo button and OTRACK5 the voice button. Any other type leaves
		// both as the layout sets them.
		if (!Resource.cloudCarType.isEmpty()) {
			if (Resource.cloudCarType.equals("GH01")) {
				mIvTakePhoto.setVisibility(View.VISIBLE);
			} else if (Resource.cloudCarType.equals("OTRACK5")) {
				mIvPalyTape.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called from every onResume. The client gets the application context, not the activity, and
	 * runs in high-accuracy mode, with fixes delivered to onLocationChanged.
	 */
	private void initLocations() {
		// Each resume makes a new client, so the one from the last resume is destroyed first.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		locationClient = new AMapLocationClient(getActivity().getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {

			double latitude = amapLocation.getLatitude();
			double longitude = amapLocation.getLongitude();
			// Only fixes with both coordinates above zero are kept; others leave peolatLng as it
			// was.
			if (!(latitude <= 0) && !(longitude <= 0)) {
				peolatLng = new LatLng(latitude, longitude);
			}
		}
	}

	/**
	 * The scale keeps the aspect ratio by using one factor for both axes. Example: on a 1080 px
	 * wide screen multiple is 54, so a 108 px wide icon gets factor 0.5 and comes out 54 px wide,
	 * with its height halved too.
	 */
	private Bitmap fitMarker(BitmapDrawable bm) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenSize[0] = dm.widthPixels;
		screenSize[1] = dm.heightPixels;

		Bitmap mBitmap = bm.getBitmap();
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		// scale the icon to a twentieth of the screen width
		int multiple = screenSize[0] / 20;
		float scaleWidth = ((float) multiple) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * The casts need bitmap-backed drawables. The four vehicle icons are scaled by fitMarker, and
	 * the person icon keeps its resource size.
	 */
	private void initBitmap() {

		Bitmap bm = fitMarker((BitmapDrawable) getResources().getDrawable(R.drawable.ic_carpark));
		carParking = BitmapDescriptorFactory.fromBitmap(bm);

		bm = fitMarker((BitmapDrawable) getResources().getDrawable(R.drawable.ic_caronline));
		carOnline = BitmapDescriptorFactory.fromBitmap(bm);

		bm = fitMarker((BitmapDrawable) getResources().getDrawable(R.drawable.ic_caroffline));
		carOffline = BitmapDescriptorFactory.fromBitmap(bm);

		bm = fitMarker((BitmapDrawable) getResources().getDrawable(R.drawable.ic_caralarm));
		carAlarm = BitmapDescriptorFactory.fromBitmap(bm);

		peoPostion = BitmapDescriptorFactory.fromResource(R.drawable.ic_lc_people);
	}

	@Override
	public void onResume() {
		// The location client is rebuilt on every resume. onPause does not stop it; only the next
		// resume or onDestroy ends it.
		mapView.onResume();
		initLocations();
		super.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Redraws the vehicle from vehData. Keys i and j are read as longitude and latitude and
	 * converted from GPS, and the marker gets an icon chosen by p, a rotation from m and a title
	 * from c.
	 */
	private void switchMarker() {
		if (vehData != null) {
			double longitude, latitude;
			longitude = vehData.optDouble("i");
			latitude = vehData.optDouble("j");
			// A zero longitude or latitude, which includes a missing key read as NaN? No:
			// optDouble gives NaN for a missing key, which is not zero, so only actual zeros take
			// the no-position branch.
			if (!(longitude == 0) && !(latitude == 0)) {
				LatLng source = new LatLng(latitude, longitude);
				converter.coord(source);
				if (mkVehicle != null) {
					mkVehicle.remove();
				}
				options = new MarkerOptions();
				options.anchor(0.5f, 0.5f);
				options.visible(true);
				vehlatlng = converter.convert();
				// The camera moves to the vehicle at the zoom the user last left.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehlatlng, zoom));
				mkVehicle = aMap.addMarker(options);
				carinfoIntent.putExtra("naviVehLatLng", vehlatlng);
				// peolatLng may still be null here if no location fix has arrived yet.
				carinfoIntent.putExtra("naviPeoLatLng", peolatLng);
				carinfoIntent.putExtra("naviVehState", vehData.optString("p"));
				getActivity().sendBroadcast(carinfoIntent);
				// Example: navigation began with the vehicle at A. At 1200 m from A the broadcast
				// goes out and A is replaced by the new position, so the next broadcast needs
				// another 1000 m from there; at 800 m nothing is sent.
				if (naviVehLatLng != null) {
					distance = AMapUtils.calculateLineDistance(naviVehLatLng, vehlatlng);
					if (distance > 1000) {
						intent.putExtra("naviVehLatLng", vehlatlng);
						intent.putExtra("naviPeoLatLng", peolatLng);
						getActivity().sendBroadcast(intent);
						naviVehLatLng = vehlatlng;
					}
				}
				// p values 1, 2 and 4 choose the online, parking and alarm icons. Any other value,
				// including a missing key that optInt reads as 0, gets the offline icon.
				if (vehData.optInt("p") == 1) {
					mkVehicle.setIcon(carOnline);
				} else if (vehData.optInt("p") == 2) {
					mkVehicle.setIcon(carParking);
				} else if (vehData.optInt("p") == 4) {
					mkVehicle.setIcon(carAlarm);
				} else {
					mkVehicle.setIcon(carOffline);
				}
				mkVehicle.setPosition(converter.convert());
				mkVehicle.setTitle(vehData.optString("c"));
				int direc = vehData.optInt("m");
				// The marker angle is 360 minus m; for m = 90 the angle set is 270.
				mkVehicle.setRotateAngle(360 - direc);
				mkVehicle.showInfoWindow();
				mIvVP.setImageResource(R.drawable.ic_peo);
				// Records that the vehicle is on screen, so the next switch tap shows the person.
				mIvVP.setTag("车的位置");
			} else {
				if (mkVehicle != null) {
					mkVehicle.remove();
				}
				// The toast names the vehicle by key c.
				ToastUtil.showShort(vehData.optString("c") + "\n无位置信息");
			}
		}
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		// Nulling the client after destroying it keeps initLocations from destroying it a second
		// time.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		BaseActivity.disMissProgressBar();
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean consumed = true;
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			consumed = true;
		} else {
			marker.showInfoWindow();
			consumed = false;
		}
		return consumed;
	}

	/**
	 * Re-posts itself every 10 s while vehData is non-null, each time broadcasting the latest
	 * vehicle JSON. Once vehData is null the chain stops, and removeCallbacks cancels any run
	 * still pending.
	 */
	private Runnable enclosureRunnable = new Runnable() {
		@Override
		public void run() {
			if (vehData != null) {
				enclosureIntent.putExtra("vehicleInfo", vehData.toString());
				getActivity().sendBroadcast(enclosureIntent);
				handler.postDelayed(enclosureRunnable, 10000);
			}
		}
	};

	@Override
	public View getInfoContents(Marker marker) {
		return getActivity().getLayoutInflater().inflate(R.layout.marker_infowindow, null);
	}

	/**
	 * Rebuilt from vehData on each call, so the text matches the data at the moment the window is
	 * shown. It lists plate, speed, direction, signal, an optional time and battery, then a state
	 * line chosen by p.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.marker_infowindow, null);
		final TextView markerInfo = infoWindow.findViewById(R.id.marker_infowindow_info);
		TextView markerAlarm = infoWindow.findViewById(R.id.marker_infowindow_alarm);
		TextView markerLocation = infoWindow.findViewById(R.id.marker_infowindow_location);
		final TextView markerAddress = infoWindow.findViewById(R.id.marker_infowindow_addess);
		String info = "车牌:" + vehData.optString("c");
		info += "\n" + "速度:" + vehData.optString("k") + "km/h";
		info += "\n" + "方向:" + CommonUtil.getAngleDecribe(vehData.optString("m"));
		info += "\n" + "信号:" + vehData.optString("h");
		// PT is a millisecond timestamp turned into readable time, shown only when the key is
		// there.
		if (vehData.has("PT"))
			info += "\n" + "定位:" + UtilDate.changeMsecToTime(Long.valueOf(vehData.optString("PT")));
		// The battery line appears only when o is non-empty.
		if (!(vehData.optString("o") == null || vehData.optString("o").length() <= 0))
			info += "\n电量:" + vehData.optString("o") + "%";
		// For p 1 or 2 the g text is shown with full-width colons turned into commas. For p 4 the
		// second piece of g, split on full-width colons, follows the alarm word. Otherwise g is
		// read as a number, default 0, for getBreakOffTime.
		if (vehData.optInt("p") == 1 || vehData.optInt("p") == 2) {
			info += "\n状态:" + vehData.optString("g").replace("：", ",");
		} else if (vehData.optInt("p") == 4) {
			String[] strs = vehData.optString("g").split("：");
			info += "\n状态:" + "报警" + "," + strs[1];
		} else {
			info += "\n状态:" + "离线" + "," + CommonUtil.getBreakOffTime(vehData.optLong("g", 0));
		}
		markerInfo.setText(info);

		// n chooses the label for the positioning source. For 0 the label is hidden under two app
		// names and shows the no-positioning text under any other. Values outside 0 to 4 hide it.
		String ls = vehData.optString("n");
		if (ls.equals("0")) {
			String str = getString(R.string.app_name);
			if (str.equals("智驾云") || str.equals("智驾通17")) {
				markerLocation.setVisibility(View.GONE);
			} else {
				markerLocation.setVisibility(View.VISIBLE);
				markerLocation.setText("不定位");
			}
		} else if (ls.equals("1")) {
			markerLocation.setVisibility(View.VISIBLE);
			markerLocation.setText("卫星");
		} else if (ls.equals("2")) {
			markerLocation.setVisibility(View.VISIBLE);
			markerLocation.setText("Wifi");
		} else if (ls.equals("3")) {
			markerLocation.setVisibility(View.VISIBLE);
			markerLocation.setText("多基站");
		} else if (ls.equals("4")) {
			markerLocation.setVisibility(View.VISIBLE);
			markerLocation.setText("单基站");
		} else {
			markerLocation.setVisibility(View.GONE);
		}

		// Alarm text from l has its commas turned into spaces and is wrapped by lengthDivision at
		// 14.
		if (vehData.has("l") && !TextUtils.isEmpty(vehData.optString("l"))) {
			String alarm = vehData.optString("l");
			alarm = alarm.replace(",", " ");
			String alarms = new CommonUtil().lengthDivision(14, alarm);
			markerAlarm.setText("报警:" + alarms);
		} else {
			markerAlarm.setVisibility(View.GONE);
		}
		// The address starts as loading text and is replaced when the GeoCoder callback fires,
		// with a failure text if the address is null. Without vehlatlng it stays as loading.
		markerAddress.setText("地址:" + "正在加载中...");
		if (vehlatlng != null) {
			new GeoCoder(getActivity(), vehlatlng, new CoderResult() {
				@Override
				public void address(String adress, String airport) {
					if (adress == null) {
						markerAddress.setText("地址:" + "加载失败...");
					} else {
						markerAddress.setText("地址:" + new CommonUtil().lengthDivision(12, adress));
					}
				}
			});
		}

		return infoWindow;
	}

	@Override
	public void onCameraChange(CameraPosition arg) {
		// the zoom level is read from the text form of the camera position
		String str = arg.toString();
		// The substring starts five characters after "zoom", which skips the label and one
		// separator, and ends at ",tilt". For text containing "zoom=14.5,tilt=0.0" it gives 14.5.
		int s = str.indexOf("zoom");
		int s2 = str.indexOf(",tilt");
		zoom = Float.parseFloat(str.substring(s + 5, s2));
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg) {
	}

	@Override
	public void onDetach() {
		BaseActivity.disMissProgressBar();
		LogUtil.e("mon_detach");
		super.onDetach();
	}

	/**
	 * Heartbeat executor. startHeartBeat shuts down any earlier one before creating a new one, and
	 * onDestroyView shuts it down.
	 */
	private ScheduledExecutorService scheduledThreadPool = null;

	/**
	 * The first run comes after 1 s, then each next run CycleSend seconds after the previous one
	 * ends. With a fixed delay, runs from this schedule never overlap.
	 */
	private void startHeartBeat() {
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
		}
		scheduledThreadPool = Executors.newScheduledThreadPool(5);
		scheduledThreadPool.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				getVehDetail();
			}
		}, 1, CycleSend, TimeUnit.SECONDS);
	}


	/**
	 * Posts vehicleId from Resource.cloudVehID. Only a reply whose flag is "1" replaces vehData,
	 * stores its c value in Resource.cloudCph and redraws through switchMarker; other flags keep
	 * the old data. JSON that cannot be parsed is printed and ignored.
	 */
	private void getVehDetail() {
		String urlString = "app/App/QueryVehicleInfo.json";
		Map<String, String> map = new HashMap<String, String>();
				map.put("vehicleId", "" + Resource.cloudVehID);
				CloudRequest.sendRecordRequest(getActivity(), urlString, map, new TrackingRequest.SuccessResponseListener() {
					@Override
					public void onResponse(String response) {
						CloudMainActivity.disMissMainProgressBar();
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							if (obj.optString("flag").equals("1")) {
								vehData = obj.optJSONObject("obj");
								Resource.cloudCph = vehData.optString("c");
								switchMarker();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new TrackingRequest.ErrorResponseListener() {
					@Override
					public void onErrorResponse(String error) {
						CloudMainActivity.disMissMainProgressBar();
					}
				});
	}

	@Override
	public void onDestroyView() {
		// The heartbeat and the enclosure chain are stopped before the view goes away.
		if (scheduledThreadPool != null)
			scheduledThreadPool.shutdown();
		BaseActivity.disMissProgressBar();
		handler.removeCallbacks(enclosureRunnable);
		LogUtil.e("mon_destroy");
		// Clearing vehData stops the enclosure chain on its next run, and vehlatlng, which comes
		// from it, goes with it. Until new data arrives, clicks that need them show their loading
		// toast.
		vehData = null;
		vehlatlng = null;
		super.onDestroyView();
	}




	/**
	 * Sends a command for vehicleId. Only AUDIO_BACK adds commandMsg and only PHOTO_GRAPH adds
	 * shootId; commandType and vehicleId go with every type. The reply's msg is shown as a toast,
	 * and a failed request shows the send-failure toast.
	 */
	public void putCommandDown(String commandMsg, String commandType, String vehicleId, String shootId) {
		String urlString = "app/App/CommandDown.json";
		Map<String, String> map = new HashMap<>();
		if (commandType.equals(AUDIO_BACK)) {
			map.put("commandMsg", "1," + commandMsg + ",0,0");
		} else if (commandType.equals(PHOTO_GRAPH)) {
			map.put("shootId", shootId);
		}
		map.put("commandType", commandType);
		map.put("vehicleId", vehicleId);
		CloudRequest.sendRecordRequest(getActivity(), urlString, map, new TrackingRequest.SuccessResponseListener() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							ToastUtil.showShort(jsonObject.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new TrackingRequest.ErrorResponseListener() {
					@Override
					public void onErrorResponse(String error) {
						ToastUtil.showShort("指令发送失败");
					}
				}
		);
	}



}
