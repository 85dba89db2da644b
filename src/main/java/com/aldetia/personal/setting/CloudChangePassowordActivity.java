/*
 * Lets the user change the password for the vehicle in Resource.cloudVehID. The submit click runs
 * check, and only a null result sends the old and new passwords through requestChangePas. On a
 * flag of 1 the login screen is opened, and this screen closes along with
 * CloudMainActivity.instance when that is set. Any other reply or a network error re-enables the
 * button and shows a toast.
 */
package com.aldetia.personal.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galravio.api.TrackingRequest;
import com.galravio.application.Resource;
import com.galravio.cloud_zhbd.R;
import com.galravio.main.BaseActivity;
import com.galravio.util.ToastUtil;
import com.galravio.widget.ImmersedStatusbarUtils;
import com.aldetia.api.CloudRequest;
import com.aldetia.company.main.CloudLoginActivity;
import com.aldetia.personal.main.CloudMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更改密码
 */
@ContentView(R.layout.activity_cloudchange_password)
public class CloudChangePassowordActivity extends BaseActivity {
	@ViewInject(R.id.change_password_sumbit_btn_cloud)
	Button mBtCertain;
	@ViewInject(R.id.change_password_old_password_et_cloud)
	EditText mEtOldPassword;
	@ViewInject(R.id.change_password_new_password_et_cloud)
	EditText mEtNewPassword;
	@ViewInject(R.id.change_password_repeat_new_password_et_cloud)
	EditText mEtReNewPassword;
	@ViewInject(R.id.activity_change_password_linear_cloud)
	LinearLayout linear;// 添加沉浸式

	private String title;

	/**
	 * Bound to the submit button's click by the annotation.
	 */
	@Event(R.id.change_password_sumbit_btn_cloud)
	private void sumbit(View view) {
		String result = check();
		if (!TextUtils.isEmpty(result)) {
			ToastUtil.showShort(result);
		} else {
			requestChangePas();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 添加沉浸式
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ImmersedStatusbarUtils.initAfterSetContentView(this, linear);
		}

		// The title comes from the launching intent's "title" extra and is null if that extra is
		// absent.
		title = getIntent().getStringExtra("title");
		super.init(true, title, "", null);
	}

	/**
	 * Checks run from the confirmation field up to the old password, so the last assignment wins:
	 * an empty old password outranks the others, and a mismatch outranks all when both new fields
	 * are filled. Example: old empty, new "a" and confirm "b" first set the old-password message,
	 * and then the mismatch message replaces it. Returns null when every check passes.
	 */
	private String check() {
		String error = null;
		boolean flag;
		if (TextUtils.isEmpty(mEtReNewPassword.getText().toString())) {
			error = "请确认输入新密码";
		}
		if (TextUtils.isEmpty(mEtNewPassword.getText().toString())) {
			error = "请输入新密码";
		}
		if (TextUtils.isEmpty(mEtOldPassword.getText().toString())) {
			error = "请输入原密码";
		}
		// Neither side has side effects, so the single & behaves like &&.
		flag = !TextUtils.isEmpty(mEtReNewPassword.getText().toString()) & !TextUtils.isEmpty(mEtNewPassword.getText().toString());
		if (flag) {
			if (!mEtNewPassword.getText().toString().equals(mEtReNewPassword.getText().toString())) {
				error = "新密码与确认密码不相同";
			}
		}
		return error;
	}

	/**
	 * 请求修改密码
	 */
	private void requestChangePas() {
		showProgressBar();
		// The button stays disabled until either callback re-enables it, so a second tap cannot
		// send another request in the meantime.
		mBtCertain.setEnabled(false);
		Map<String, String> map = new HashMap<>();
		map.put("vid", String.valueOf(Resource.cloudVehID));
		map.put("oldPwd", mEtOldPassword.getText().toString());
		map.put("newPwd", mEtNewPassword.getText().toString());
		String method = "app/AppSingle/modifyPwd.json";
		CloudRequest.sendRecordRequest(this, method, map, new TrackingRequest.SuccessResponseListener() {
			@Override
			public void onResponse(String result) {
				disMissProgressBar();
				mBtCertain.setEnabled(true);
				try {
					// optInt also reads a numeric string flag such as "1"; any other value shows
					// the server's msg.
					if (new JSONObject(result).optInt("flag") == 1) {
						ToastUtil.showShort(new JSONObject(result).optString("msg"));
						startActivity(new Intent(CloudChangePassowordActivity.this, CloudLoginActivity.class));
						finish();
						// Closing the main screen as well leaves the login screen after a
						// successful change.
						if (CloudMainActivity.instance != null) {
							CloudMainActivity.instance.finish();
						}
						showForwardAnim();
					} else {
						ToastUtil.showShort(new JSONObject(result).optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new TrackingRequest.ErrorResponseListener() {

			@Override
			public void onErrorResponse(String result) {
				disMissProgressBar();
				mBtCertain.setEnabled(true);
				// The raw error text from the request layer is shown as the toast.
				ToastUtil.showShort(result);
			}
		});
	}
}
