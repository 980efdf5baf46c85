/*
 * Shows a modal picker for a battery percentage threshold. The constructor loads the saved value
 * from MainActivity's preference helper into a seek bar, and the seek-bar listener mirrors each
 * move in a percent label. OK writes the value back and passes the new text to
 * MainActivity.updateBattery before closing. Each bar step is worth 5 percent.
 */
package com.selvarix.flashlight.call.sms.flash.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.activities.FlashOnSmS;
import com.selvarix.flashlight.call.sms.flash.activities.MainActivity;

public class BatterySettingDialog extends Dialog {

	FlashOnSmS flashonsms;
	private TextView tvBatteryPercent;
	private SeekBar sbBattery;

	private TextView tvOk;
	private TextView tvCancel;

	private MainActivity mainActivity;

	public BatterySettingDialog(MainActivity activity, int theme) {
		super(activity,theme);
		this.mainActivity = activity;


		// Must run before setContentView, since the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setCancelable(false);
		// Turning on cancel-on-outside-touch also makes the dialog cancelable again, so back
		// presses and outside taps both close it without saving.
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_battery_setting);
		tvBatteryPercent = (TextView) findViewById(R.id.battery_setting_onlength_count);
		tvOk = (TextView) findViewById(R.id.battery_setting_bt_ok);
		tvCancel = (TextView) findViewById(R.id.battery_setting_bt_cancel);
		sbBattery = (SeekBar) findViewById(R.id.battery_setting_onlength_seekbar);

		sbBattery.setOnSeekBarChangeListener(onSeekBarChangeListener);

		tvOk.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);

		// The saved percent maps to a bar step by integer division, so 35 gives step 7.
		sbBattery.setProgress(activity.getSharePreferenceUtils().getBattery()/5);

		tvBatteryPercent.setText(activity.getSharePreferenceUtils().getBattery() + " %");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.battery_setting_bt_ok:
					// Step 7 becomes 35, which is saved and shown as "35 %". Cancel closes without
					// touching the preference.
					mainActivity.getSharePreferenceUtils().setBattery(sbBattery.getProgress()*5);
					mainActivity.updateBattery(sbBattery.getProgress()*5+" %");
					dismiss();

					break;

				case R.id.battery_setting_bt_cancel:

					dismiss();

					break;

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
			switch (seekBar.getId()) {
				case R.id.battery_setting_onlength_seekbar:
					tvBatteryPercent.setText(Integer.toString((progress * 5)) + " %");
					break;
			}
		}
	};
}
