/*
 * Taps the image on the charge screen and checks that it starts a view intent for an https
 * address, the payment link, without checking the rest of the link.
 */
package com.aldetia.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galravio.Await;
import com.galravio.cloud_zhbd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudChargeActivityTest {

	@Test
	public void tapOpensThePaymentLink() throws Exception {
		CloudChargeActivity activity = Robolectric.setupActivity(CloudChargeActivity.class);
		Await.click(activity.findViewById(R.id.imageview));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https", intent.getData().getScheme());
	}
}
