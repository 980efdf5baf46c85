/*
 * A dialog that lets the user pick a battery threshold in 5 percent steps with a seek bar. Seek
 * bar progress is shown live as progress times 5 percent. OK stores that value through the owning
 * FlashOnSmS activity's preferences helper and tells the activity to refresh its label. Cancel
 * closes the dialog without saving.
 */
package com.selvarix.flashlight.call.sms.flash.activities;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.R;

class BatterySettingDialog2 extends Dialog {

    private SeekBar sbBattery;
    private TextView tvOk, tvCancel, tvBatteryPercent;

    FlashOnSmS flashonsms;


    /**
     * Needs a FlashOnSmS owner because both the initial value and the save go through its
     * preferences helper and updateBattery.
     */
    public BatterySettingDialog2(FlashOnSmS cont, int themeResId) {
        super(cont, themeResId);
        flashonsms = cont;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_battery_setting);

        tvBatteryPercent = (TextView) findViewById(R.id.battery_setting_onlength_count);
        tvOk = (TextView) findViewById(R.id.battery_setting_bt_ok);
        tvCancel = (TextView) findViewById(R.id.battery_setting_bt_cancel);

        sbBattery = (SeekBar) findViewById(R.id.battery_setting_onlength_seekbar);
        sbBattery.setOnSeekBarChangeListener(onSeekBarChangeListener);

        tvOk.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);

        // The stored percent is divided by 5 to get seek bar steps; 35 becomes progress 7.
        // setProgress may fire onProgressChanged, so the next line sets the label afterwards to
        // show the stored value exactly.
        sbBattery.setProgress(flashonsms.getSharePreferenceUtils().getBattery() / 5);
        tvBatteryPercent.setText(flashonsms.getSharePreferenceUtils().getBattery() + " %");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.battery_setting_bt_ok: {
                    // Converts steps back to a percent, so progress 4 saves 20. The saved value is
                    // always a multiple of 5.
                    flashonsms.getSharePreferenceUtils().setBattery(sbBattery.getProgress() * 5);
                    flashonsms.updateBattery((sbBattery.getProgress() * 5) + " %");
                    dismiss();
                    break;
                }
                case R.id.battery_setting_bt_cancel: {
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the battery seek bar updates the label, which keeps it in step with what OK
            // will save.
            switch (seekBar.getId()) {
                case R.id.battery_setting_onlength_seekbar: {
                    tvBatteryPercent.setText((progress * 5) + " %");
                    break;
                }

                default:
                    break;
            }

        }
    };
}
