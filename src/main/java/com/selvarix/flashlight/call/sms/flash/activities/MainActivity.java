/*
 * Main settings screen. Every switch, check box and row listed in CLICKABLES goes to one listener,
 * which writes each toggle into SharePreferenceUtils, opens the battery or call dialog, or starts
 * the SMS or Manage apps screen. onResume copies every stored value back into the views, so
 * changes made elsewhere show on return. Do-not-disturb start and stop times go through pickTime,
 * which reads the stored HHMM value, shows a 24-hour picker and then saves and shows the chosen
 * time.
 */
package com.selvarix.flashlight.call.sms.flash.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.dialog.BatterySettingDialog;
import com.selvarix.flashlight.call.sms.flash.dialog.CallSettingDialog;
import com.selvarix.flashlight.call.sms.flash.utils.AdmobUtils;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import java.util.Locale;

/**
 * The launcher: flash and call alerts, the ringer modes that may flash, do-not-disturb and the
 * battery threshold, with the rows that open the call, SMS and apps settings.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Every view id that gets the shared click listener; a new clickable view needs its id here
     * and a case in the switch below.
     */
    private static final int[] CLICKABLES = {R.id.main_flash_switch, R.id.main_call_switch,
            R.id.main_normal_check, R.id.main_vibrate_check, R.id.main_silent_check,
            R.id.main_dnd_switch, R.id.main_dnd_start, R.id.main_dnd_stop, R.id.main_battery,
            R.id.main_call_setting, R.id.main_sms, R.id.main_manage_app};

    private SharePreferenceUtils sharePreferenceUtils;
    private TextView tvBattery, tvDNDStart, tvDNDStop;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A CompoundButton has already toggled before its click listener runs, so this is its
            // new state; plain rows give false, which their cases don't use.
            boolean checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
            switch (v.getId()) {
                case R.id.main_flash_switch:
                    sharePreferenceUtils.setFlashOnOff(checked);
                    break;
                case R.id.main_call_switch:
                    sharePreferenceUtils.setCall(checked);
                    break;
                case R.id.main_normal_check:
                    sharePreferenceUtils.setNormalMode(checked);
                    break;
                case R.id.main_vibrate_check:
                    sharePreferenceUtils.setVibrateMode(checked);
                    break;
                case R.id.main_silent_check:
                    sharePreferenceUtils.setSilentMode(checked);
                    break;
                case R.id.main_dnd_switch:
                    sharePreferenceUtils.setDNDOnOff(checked);
                    break;
                case R.id.main_dnd_start:
                    pickTime(true);
                    break;
                case R.id.main_dnd_stop:
                    pickTime(false);
                    break;
                case R.id.main_battery:
                    new BatterySettingDialog(MainActivity.this, R.style.Theme_AppCompat_Light_Dialog).show();
                    break;
                case R.id.main_call_setting:
                    new CallSettingDialog(MainActivity.this, R.style.Theme_AppCompat_Light_Dialog).show();
                    break;
                case R.id.main_sms:
                    startActivity(new Intent(MainActivity.this, FlashOnSmS.class));
                    break;
                case R.id.main_manage_app:
                    startActivity(new Intent(MainActivity.this, ManageAppActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        tvBattery = (TextView) findViewById(R.id.main_battery_value);
        tvDNDStart = (TextView) findViewById(R.id.main_dnd_start_value);
        tvDNDStop = (TextView) findViewById(R.id.main_dnd_stop_value);
        // Each id must exist in activity_main for findViewById to find it and attach the listener.
        for (int id : CLICKABLES) {
            findViewById(id).setOnClickListener(onClickListener);
        }
        AdmobUtils.loadAdsBanner(this);
        AdmobUtils.loadAdsFull(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the state in code does not call the click listener, so restoring the views never
        // writes the preferences back.
        setChecked(R.id.main_flash_switch, sharePreferenceUtils.isFlashOnOff());
        setChecked(R.id.main_call_switch, sharePreferenceUtils.isCall());
        setChecked(R.id.main_normal_check, sharePreferenceUtils.isNormalMode());
        setChecked(R.id.main_vibrate_check, sharePreferenceUtils.isVibrateMode());
        setChecked(R.id.main_silent_check, sharePreferenceUtils.isSilentMode());
        setChecked(R.id.main_dnd_switch, sharePreferenceUtils.isDNDOnOff());
        tvDNDStart.setText(formatTime(sharePreferenceUtils.getDNDStartTime()));
        tvDNDStop.setText(formatTime(sharePreferenceUtils.getDNDStopTime()));
        updateBattery(sharePreferenceUtils.getBattery() + " %");
    }

    /**
     * Each id passed here must be a CompoundButton in the layout, or the cast fails.
     */
    private void setChecked(int id, boolean checked) {
        ((CompoundButton) findViewById(id)).setChecked(checked);
    }

    /**
     * Do-not-disturb times are stored as HHMM (hour * 100 + minute) and shown as HH:MM.
     */
    private void pickTime(final boolean start) {
        // A stored 2230 opens the picker at 22:30, since 2230 / 100 is 22 and 2230 % 100 is 30.
        int time = start ? sharePreferenceUtils.getDNDStartTime() : sharePreferenceUtils.getDNDStopTime();
        // The last argument makes the picker 24-hour, matching the 0 to 23 hour kept in the stored
        // value; the listener saves the time and also updates the label itself.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Picking 7:05 stores 705, which formatTime shows as "07:05".
                int value = hourOfDay * 100 + minute;
                if (start) {
                    sharePreferenceUtils.setDNDStartTime(value);
                    tvDNDStart.setText(formatTime(value));
                } else {
                    sharePreferenceUtils.setDNDStopTime(value);
                    tvDNDStop.setText(formatTime(value));
                }
            }
        }, time / 100, time % 100, true).show();
    }

    private static String formatTime(int time) {
        // Locale.US keeps the digits ASCII, and %02d pads each part, so 5 becomes "00:05".
        return String.format(Locale.US, "%02d:%02d", time / 100, time % 100);
    }

    public SharePreferenceUtils getSharePreferenceUtils() {
        return sharePreferenceUtils;
    }

    /**
     * Writes the text exactly as given; onResume appends " %" to the stored threshold before
     * calling it.
     */
    public void updateBattery(String battery) {
        tvBattery.setText(battery);
    }
}
