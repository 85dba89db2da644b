/*
 * Fills the three password fields of the change-password screen, taps submit and checks the
 * toasts, the button state and which screens finish. setUp starts the tracking server and builds
 * the activity before each test. Resource.cloudVehID chooses the account whose old password the
 * server checks.
 */
package com.aldetia.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.aldetia.company.main.CloudLoginActivity;
import com.aldetia.personal.main.CloudMainActivity;
import com.galravio.Await;
import com.galravio.application.Resource;
import com.galravio.cloud_zhbd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class CloudChangePassowordActivityTest {

	private CloudChangePassowordActivity activity;

	@Before
	public void setUp() throws Exception {
		TrackingServer.start();
		activity = Robolectric.setupActivity(CloudChangePassowordActivity.class);
	}

	/**
	 * Sets all three fields, then taps with Await.click, which clears xUtils' click timer so that
	 * repeated submits in one test are not dropped. Returns the button so a test can read whether
	 * it is enabled.
	 */
	private Button submit(String old, String fresh, String repeat) throws Exception {
		((EditText) activity.findViewById(R.id.change_password_old_password_et_cloud)).setText(old);
		((EditText) activity.findViewById(R.id.change_password_new_password_et_cloud)).setText(fresh);
		((EditText) activity.findViewById(R.id.change_password_repeat_new_password_et_cloud)).setText(repeat);
		Button button = activity.findViewById(R.id.change_password_sumbit_btn_cloud);
		Await.click(button);
		return button;
	}

	@Test
	public void changedPasswordLogsOut() throws Exception {
		Resource.cloudVehID = 1002;
		// The main screen is opened first so the test can check that a successful change finishes
		// it as well.
		CloudMainActivity main = Robolectric.setupActivity(CloudMainActivity.class);
		submit("123456", "654321", "654321");
		Await.toast("密码修改成功");
		assertEquals(CloudLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(main.isFinishing());
		// After the change, the old password 123456 is refused, which shows the server kept the
		// new one.
		submit("123456", "1", "1");
		Await.toast("原密码错误");
	}

	@Test
	public void wrongOldPasswordEnablesTheButtonAgain() throws Exception {
		Resource.cloudVehID = 1001;
		Button button = submit("000000", "654321", "654321");
		// The button is disabled while the request is pending and enabled again once the error
		// toast arrives.
		assertFalse(button.isEnabled());
		Await.toast("原密码错误");
		assertTrue(button.isEnabled());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void checksTheFieldsBeforeSending() throws Exception {
		// Each row holds old, new, repeat and the expected toast. The first row has an empty old
		// password yet expects the mismatch toast, so the mismatch check runs before the empty-old
		// check.
		String[][] cases = { { "", "a", "b", "新密码与确认密码不相同" }, { "", "a", "a", "请输入原密码" },
				{ "o", "", "a", "请输入新密码" }, { "o", "a", "", "请确认输入新密码" } };
		for (String[] c : cases) {
			submit(c[0], c[1], c[2]);
			// Read at once, without waiting, because these checks show their toast before any
			// request is sent.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noAnswerToastsTheError() throws Exception {
		// With the server stopped the request fails; the finally block starts it again so it is
		// left running.
		TrackingServer.stop();
		try {
			Button button = submit("123456", "1", "1");
			Await.until(() -> button.isEnabled());
			// Only a non-empty toast is required, because the failure text is not fixed.
			assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		} finally {
			TrackingServer.start();
		}
	}
}
