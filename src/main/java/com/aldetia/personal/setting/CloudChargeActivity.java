/*
 * Shows the flow recharge screen; tapping its image opens a payment link in whatever app handles
 * it.
 */
package com.aldetia.personal.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galravio.cloud_zhbd.R;
import com.galravio.main.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 类描述： 流量续费界面
 */
@ContentView(R.layout.activity_setting_charge)
public class CloudChargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title only, with no right-hand text or listener.
        super.init(true,"流量续费",null,null);
    }

    /**
     * Bound to the click of the view with id imageview.
     */
    @Event(R.id.imageview)
    private void onClickViewImage(View v) {
        Intent intent = new Intent();
        // The system picks the app that handles this https link. startActivity throws
        // ActivityNotFoundException if none does.
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("https://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER");
        intent.setData(content_url);
        startActivity(intent);
        // The transition animation runs after the new screen is started.
        showForwardAnim();
    }

}
