/*
 * Shows the SMS alert switch and the battery threshold stored in SharePreferenceUtils, and opens
 * dialogs for the SMS blink settings and the battery level. onCreate binds the views to one shared
 * click listener. onResume loads the stored values into the views each time the screen comes back
 * to the front. A click on the switch writes its new state straight back.
 */
package com.selvarix.flashlight.call.sms.flash.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.dialog.SmsSettingDialog;
import com.selvarix.flashlight.call.sms.flash.utils.AdmobUtils;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

/**
 * The SMS screen: SMS alerts on/off, the SMS blink settings and the battery threshold.
 */
public class FlashOnSmS extends AppCompatActivity {

    private SharePreferenceUtils sharePreferenceUtils;
    private CompoundButton swSms;
    private TextView tvBattery;

    /**
     * One listener serves the switch and both rows and tells them apart by view id; any other id
     * falls to the default and is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sms_switch:
                    // The switch has already toggled by the time its click reaches this listener,
                    // so isChecked is the new value to store.
                    sharePreferenceUtils.setSMS(swSms.isChecked());
                    break;
                case R.id.sms_setting:
                    new SmsSettingDialog(FlashOnSmS.this, R.style.Theme_AppCompat_Light_Dialog).show();
                    break;
                case R.id.sms_battery:
                    new BatterySettingDialog2(FlashOnSmS.this, R.style.Theme_AppCompat_Light_Dialog).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_on_sms);
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        swSms = (CompoundButton) findViewById(R.id.sms_switch);
        tvBattery = (TextView) findViewById(R.id.sms_battery_value);
        swSms.setOnClickListener(onClickListener);
        findViewById(R.id.sms_setting).setOnClickListener(onClickListener);
        findViewById(R.id.sms_battery).setOnClickListener(onClickListener);
        AdmobUtils.loadAdsBanner1(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the state in code does not fire the click listener, so loading the stored value
        // never writes it back.
        swSms.setChecked(sharePreferenceUtils.isSMS());
        updateBattery(sharePreferenceUtils.getBattery() + " %");
    }

    public SharePreferenceUtils getSharePreferenceUtils() {
        return sharePreferenceUtils;
    }

    /**
     * Sets the label text as given; onResume passes the stored number with " %" added, so 20
     * becomes "20 %".
     */
    public void updateBattery(String battery) {
        tvBattery.setText(battery);
    }
}
