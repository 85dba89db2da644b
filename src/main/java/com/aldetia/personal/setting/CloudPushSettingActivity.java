/*
 * Lets the user switch push notifications on or off and choose which alarm types to receive,
 * keeping the choices in preferences and registering them with the server. onCreate restores the
 * on/off flag and the per-alarm JSON array, then hands the array to PushSettingAdapter together
 * with the pushid callback. Turning push on, or toggling any alarm through the adapter, packs the
 * array into a 28-character mask and passes it to getRegister, whose success handler turns the
 * flag on and binds the alias. Turning push off only cancels the alias locally, with no server
 * call.
 */
package com.aldetia.personal.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galravio.api.TrackingRequest;
import com.galravio.application.Resource;
import com.galravio.application.TrackingApiConfig;
import com.galravio.cloud_zhbd.R;
import com.galravio.company.adapter.PushSettingAdapter;
import com.galravio.company.interfas.PushAlarmID;
import com.galravio.main.BaseActivity;
import com.galravio.util.CommonUtil;
import com.galravio.util.IllegalQueryInfo;
import com.galravio.util.MobileInfoUtils;
import com.galravio.util.ToastUtil;
import com.galravio.widget.ImmersedStatusbarUtils;
import com.aldetia.api.CloudRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_push)
public class CloudPushSettingActivity extends BaseActivity {

    /**
     * Mirrors the "isPushState" preference; it is read in onCreate and written whenever push is
     * switched off or a registration succeeds.
     */
    private boolean isPushState = false;
    /**
     * Raw JSON text of the alarm array, either as stored under "pushCloudalarmState" or the
     * IllegalQueryInfo.CLOUDALARM default.
     */
    private String alarmState;
    private PushSettingAdapter adapter;

    @ViewInject(R.id.activity_push_register_iv)
    ImageView register;
    @ViewInject(R.id.activity_push_list)
    ListView pushlist;
    @ViewInject(R.id.activity_push_linear)
    LinearLayout linear;

    @Event({R.id.no_push, R.id.activity_push_register_iv})
    private void touchRegister(View v) {
        switch (v.getId()) {
            case R.id.activity_push_register_iv:
                // Switching off only cancels the alias and hides the list; switching on waits for
                // the server reply in getRegister before the icon or the flag changes.
                if (isPushState) {
                    register.setImageResource(R.drawable.ic_close);
                    isPushState = false;
                    CloudJpushUtil.getCancelAlias(this);
                    CommonUtil.setPreferences("isPushState", isPushState);
                    pushlist.setVisibility(View.GONE);
                } else {
                /*根据推送设置值注册*/
                    String mask = "";
                    // Each element's id picks slot id-1, so ids must lie in 1..28 or the index
                    // throws. The slots are then joined from last to first, so id 28 becomes the
                    // first character and id 1 the last; e.g. state "1" for id 1 makes the mask
                    // end in "1".
                    String[] state = new String[28];
                    for (int i = 0; i < jsonarray.length(); i++) {
                        state[jsonarray.optJSONObject(i).optInt("id") - 1] = jsonarray.optJSONObject(i).optString("state");
                    }
                    for (int i = state.length - 1; i >= 0; i--) {
                        mask = mask + state[i];
                    }
                    //根据lastLoginTypeIsPersonal选择按车辆还是按用户注册
                    boolean islasttype = (Boolean) CommonUtil.getPreference("lastLoginTypeIsPersonal", Boolean.class);
                    if (islasttype) {
                        getRegister(CloudJpushUtil.getAlias(this, "1"), "vehicleId", String.valueOf(Resource.cloudVehID), mask);
                    } else {
                        getRegister(CloudJpushUtil.getAlias(this, "2"), "userId", String.valueOf(Resource.cloudEVUid), mask);
                    }
                }
                break;
            case R.id.no_push:
                // Only the positive button acts; the null negative listener just closes the
                // dialog.
                showAlertDialog(CloudPushSettingActivity.this, "推送设置", "请确保开启授权自启动和唤醒功能", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileInfoUtils.jumpStartInterface(CloudPushSettingActivity.this);
                    }
                }, null);
                break;

        }
    }

    /**
     * Posts one registration carrying the alias, the vehicle or user key chosen by typeStr, the
     * device id, the mask and the push app credentials. Every call site passes the full current
     * mask, so each toggle resends the whole set rather than a single change.
     */
    private void getRegister(String id, String typeStr, String typeId, String mask) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put(typeStr, typeId);
        String devID = CommonUtil.getDeviceID(this);
        Log.i("TAG", "imei:" + devID);
        map.put("imei", devID);
        map.put("mask", mask);
        map.put("appkey", TrackingApiConfig.PUSH_AppKey);
        map.put("mastersecret", TrackingApiConfig.PUSH_MasterSecret);
        map.put("platform", "android");
        String urlStr = "http/Push/AppRegister.json";
        CloudRequest.sendRecordRequest(this, urlStr, map, new TrackingRequest.SuccessResponseListener() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A reply without "ret" is ignored, and a ret other than OK or FAIL changes
                    // nothing either.
                    if(json==null||!json.has("ret")){
                        return;
                    }
                    String ret = json.optString("ret");
                    if (ret.equals("OK")) {
                        // Success always leaves push on, even when the call came from toggling an
                        // alarm while push was off.
                        pushlist.setVisibility(View.VISIBLE);
                        register.setImageResource(R.drawable.ic_open);
                        isPushState = true;
                        CommonUtil.setPreferences("isPushState", isPushState);
                        boolean islasttype = (Boolean) CommonUtil.getPreference("lastLoginTypeIsPersonal", Boolean.class);
                        if (islasttype) {
                            CloudJpushUtil.setAlias(CloudPushSettingActivity.this, "1");
                        } else {
                            CloudJpushUtil.setAlias(CloudPushSettingActivity.this, "2");
                        }
                    } else if (ret.equals("FAIL")) {
                        // Falls back to the generic failure text when the server gives no usable
                        // message.
                        if (!json.has("msg") || TextUtils.isEmpty(json.optString("msg"))) {
                            ToastUtil.showShort("开启推送功能失败");
                        } else {
                            ToastUtil.showShort(json.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new TrackingRequest.ErrorResponseListener() {
            @Override
            public void onErrorResponse(String message) {
                // Network or request errors leave the flag and the icon unchanged.
                ToastUtil.showShort("开启推送功能失败");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is only set up on KitKat and later, with linear passed to the
        // helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersedStatusbarUtils.initAfterSetContentView(this, linear);
        }
        super.init(true, "消息中心", "", null);

        isPushState = (Boolean) CommonUtil.getPreference("isPushState", Boolean.class);
        if (isPushState) {
            register.setImageResource(R.drawable.ic_open);
            pushlist.setVisibility(View.VISIBLE);
        } else {
            register.setImageResource(R.drawable.ic_close);
            pushlist.setVisibility(View.GONE);
        }
        // When nothing usable is stored, the default alarm array is used and written back so later
        // reads find it.
        if (TextUtils.isEmpty(CommonUtil.getPreference("pushCloudalarmState", String.class) + "")) {
            alarmState = IllegalQueryInfo.CLOUDALARM;
            CommonUtil.setPreferences("pushCloudalarmState", alarmState);
        } else {
            alarmState = (String) CommonUtil.getPreference("pushCloudalarmState", String.class);
        }

        // The adapter shares this same JSONArray instance, so the in-place edits made by pushid
        // show up after notifyDataSetChanged. If parsing fails, jsonarray and adapter stay null.
        try {
            jsonarray = new JSONArray(alarmState);
            adapter = new PushSettingAdapter(this, jsonarray, pushid);
            pushlist.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Per-alarm settings; the code reads id, alarmType and state from each element, and pushid
     * writes state as "1" or "0".
     */
    private JSONArray jsonarray;

    /**
     * Called by the adapter with the tapped alarm's JSON. It flips the first element with the same
     * alarmType, based on the passed object's state; e.g. "1" becomes "0".
     */
    PushAlarmID pushid = new PushAlarmID() {
        @Override
        public void state(JSONObject j) {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsobj = jsonarray.optJSONObject(i);
                if (j.optString("alarmType").equals(jsobj.optString("alarmType"))) {
                    try {
                        if (j.optString("state").equals("1")) {
                            jsobj.put("state", "0");
                        } else {
                            jsobj.put("state", "1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            String mask = "";
            String[] state = new String[28];
            for (int i = 0; i < jsonarray.length(); i++) {
                state[jsonarray.optJSONObject(i).optInt("id") - 1] = jsonarray.optJSONObject(i).optString("state");
            }
            // Unlike touchRegister, slot 27 (index 26) is always sent as "0", whatever the stored
            // state is.
            state[26] = "0";
            for (int i = state.length - 1; i >= 0; i--) {
                mask = mask + state[i];
            }
            // Re-registers right away, then stores the edited array and refreshes the list without
            // waiting for the reply, so the preference can hold a choice the server rejected.
            boolean islasttype = (Boolean) CommonUtil.getPreference("lastLoginTypeIsPersonal", Boolean.class);
            if (islasttype) {
                getRegister(CloudJpushUtil.getAlias(CloudPushSettingActivity.this, "1"), "vehicleId", String.valueOf(Resource.cloudVehID), mask);
            } else {
                getRegister(CloudJpushUtil.getAlias(CloudPushSettingActivity.this, "2"), "userId", String.valueOf(Resource.cloudEVUid), mask);
            }
            CommonUtil.setPreferences("pushCloudalarmState", jsonarray.toString());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shown each time the activity returns from the stopped state, e.g. after the user comes
        // back from the settings screen opened through the dialog.
        Toast.makeText(CloudPushSettingActivity.this, "如果还无法接收到消息,请检查安全软件是否禁用相关权限", Toast.LENGTH_LONG).show();

    }

    /**
     * Builds a two-button dialog with fixed "去设置" and "取消" labels; either listener may be null.
     */
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeLisenter) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", positiveListener)
                .setNegativeButton("取消", negativeLisenter)
                .create();
        dialog.show();
    }

}
