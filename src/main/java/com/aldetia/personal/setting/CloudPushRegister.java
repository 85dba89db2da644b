/*
 * Registers this device for push messages and builds the alarm mask sent with the registration.
 * getRegister puts the caller's id, one caller-named field, the device id, the mask from getMask,
 * the platform and the push keys into one request. On a ret of OK it records isPushState and sets
 * the push alias to "1" or "2" from lastLoginTypeIsPersonal. On FAIL it shows the server message
 * or a default toast.
 */
package com.aldetia.personal.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galravio.api.TrackingRequest;
import com.galravio.application.TrackingApiConfig;
import com.galravio.util.CommonUtil;
import com.galravio.util.IllegalQueryInfo;
import com.galravio.util.ToastUtil;
import com.aldetia.api.CloudRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：   推送注册类
 */
public class CloudPushRegister {

    public static void getRegister(final Context context, String id, String idType, String idValue) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // idType names the request key, so the caller chooses which field idValue is sent under.
        map.put(idType, idValue);
        String imei = CommonUtil.getDeviceID(context);
        Log.i("TAG", "imei:" + imei);
        map.put("imei", imei);
        map.put("mask", getMask());
        map.put("platform", "android");
        map.put("appkey", TrackingApiConfig.PUSH_AppKey);
        map.put("mastersecret", TrackingApiConfig.PUSH_MasterSecret);

        String method = "http/Push/AppRegister.json";
        CloudRequest.sendRecordRequest(context, method, map, new TrackingRequest.SuccessResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null && jsonObject.has("ret")) {
                        // A ret other than OK or FAIL, or a reply without ret, does nothing.
                        if (jsonObject.optString("ret").equals("OK")) {
                            CommonUtil.setPreferences("isPushState", true);
                            if ((boolean) CommonUtil.getPreference("lastLoginTypeIsPersonal", Boolean.class)){
                                CloudJpushUtil.setAlias(context, "1");
                            }else {
                                CloudJpushUtil.setAlias(context, "2");
                            }
                        } else if (jsonObject.optString("ret").equals("FAIL")) {
                            if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.optString("msg"))) {
                                ToastUtil.showShort(jsonObject.optString("msg"));
                            } else {
                                ToastUtil.showShort("开启推送功能失败");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new TrackingRequest.ErrorResponseListener() {
            @Override
            public void onErrorResponse(String result) {
                ToastUtil.showShort("开启推送功能失败");
            }
        });
    }

    private static String getMask() {
        // When the stored text is empty, the default alarm list is saved and used; otherwise the
        // stored value is read again as a String.
        String pushCloudalarmState = "" + CommonUtil.getPreference("pushCloudalarmState", String.class);
        if (TextUtils.isEmpty(pushCloudalarmState)) {
            pushCloudalarmState = IllegalQueryInfo.CLOUDALARM;
            CommonUtil.setPreferences("pushCloudalarmState", pushCloudalarmState);
        } else {
            pushCloudalarmState = (String) CommonUtil.getPreference("pushCloudalarmState", String.class);
        }
        String content = "";
        try {
            JSONArray jsonarray = new JSONArray(pushCloudalarmState);
            // Alarm ids 1–28 map to indexes 0–27. An id outside that range throws inside the inner
            // try and that entry is skipped. A repeated id overwrites the earlier state.
            String[] strings = new String[28];
            for (int i = 0; i < jsonarray.length(); i++) {
                try {
                    // A non-object element makes optJSONObject return null, and the resulting
                    // exception is caught here in the same way.
                    strings[jsonarray.optJSONObject(i).optInt("id") - 1] = jsonarray.optJSONObject(i).optString("state");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 按 id 从大到小拼接各报警项的状态
            for (int i = strings.length - 1; i >= 0; i--) {
                content += strings[i];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

}
