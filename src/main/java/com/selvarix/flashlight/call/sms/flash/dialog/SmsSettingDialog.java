/*
 * Lets the user tune the SMS flash pattern: the on length, the off length and how many times it
 * repeats. All three are loaded from and saved to FlashOnSmS's preference helper. The length bars
 * move in 50 ms steps from 50 ms, and the count bar moves in steps of one from one. The seek-bar
 * listener relabels each bar and passes length changes into a running test. The Test button
 * toggles a FlashManager thread, and the cancel and dismiss listeners stop it when the dialog
 * closes.
 */
package com.selvarix.flashlight.call.sms.flash.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.activities.FlashOnSmS;
import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;

public class SmsSettingDialog extends Dialog {

	private TextView tvOnLengthCount;
	private TextView tvOffLengthCount;
	private TextView tvTimesCount;

	private SeekBar sbOnLength;
	private SeekBar sbOffLength;
	private SeekBar sbTimes;

	private TextView tvOk;
	private TextView tvCancel;
	private TextView tvTest;

	private FlashOnSmS main;

	/**
	 * Null while no test runs. Only the Test button sets or clears it.
	 */
	private FlashManager flashManager;

	public SmsSettingDialog(FlashOnSmS main, int theme) {
		super(main, theme);

		this.main = main;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setCancelable(false);
		// Turning on cancel-on-outside-touch also makes the dialog cancelable again, so back
		// presses and outside taps close it without saving.
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_sms_setting);
		tvOnLengthCount = (TextView) findViewById(R.id.sms_setting_onlength_count);
		tvOffLengthCount = (TextView) findViewById(R.id.sms_setting_offlength_count);
		tvTimesCount = (TextView) findViewById(R.id.sms_setting_times_count);

		tvOk = (TextView) findViewById(R.id.sms_setting_bt_ok);
		tvCancel = (TextView) findViewById(R.id.sms_setting_bt_cancel);
		tvTest = (TextView) findViewById(R.id.sms_setting_bt_test);

		sbOnLength = (SeekBar) findViewById(R.id.sms_setting_onlength_seekbar);
		sbOffLength = (SeekBar) findViewById(R.id.sms_setting_offlength_seekbar);
		sbTimes = (SeekBar) findViewById(R.id.sms_setting_times_seekbar);


		sbOnLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sbOffLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sbTimes.setOnSeekBarChangeListener(onSeekBarChangeListener);

		tvOk.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);
		tvTest.setOnClickListener(onClickListener);

		// Saved lengths map back to bar steps as value / 50 - 1, so 300 ms gives step 5.
		sbOnLength.setProgress(main.getSharePreferenceUtils().getSMSOnLength() / 50 - 1);
		sbOffLength.setProgress(main.getSharePreferenceUtils().getSMSOffLength() / 50 - 1);
		// The count is stored one-based, so 3 times sits at step 2.
		sbTimes.setProgress(main.getSharePreferenceUtils().getTimes() - 1);

		tvOnLengthCount.setText(main.getSharePreferenceUtils().getSMSOnLength() + " ms");
		tvOffLengthCount.setText(main.getSharePreferenceUtils().getSMSOffLength() + " ms");
		tvTimesCount.setText(main.getSharePreferenceUtils().getTimes() + " time(s)");



		// The cancel path covers back presses and outside taps, and the dismiss path covers every
		// close, including OK and Cancel. Either one stops a running test.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (flashManager != null) {
					flashManager.stop();
				}
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (flashManager != null) {
					flashManager.stop();
				}
			}
		});
	}


	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sms_setting_bt_ok:
					main.getSharePreferenceUtils().setSMSOnLength((sbOnLength.getProgress() + 1) * 50);
					main.getSharePreferenceUtils().setSMSOffLength((sbOffLength.getProgress() + 1) * 50);
					// Each step converts back the same way: length step 5 saves 300 ms, and count
					// step 2 saves 3.
					main.getSharePreferenceUtils().setTimes((sbTimes.getProgress() + 1));
					dismiss();

					break;

				case R.id.sms_setting_bt_cancel:

					dismiss();

					break;

				case R.id.sms_setting_bt_test:
					// The first press starts a test with the current bar values on a new thread
					// and relabels the button. The next press stops it and clears the field so a
					// later press starts fresh.
					if(flashManager == null){
						tvTest.setText(main.getResources().getString(R.string.test_off));
						// The count bar is not passed here, so a test uses only the two current
						// lengths.
						flashManager =  FlashManager.getInstance((sbOnLength.getProgress()+1)*50, (sbOffLength.getProgress()+1)*50, 0, false);
						new Thread(flashManager).start();
					} else {
						tvTest.setText(main.getResources().getString(R.string.test_on));
						if (flashManager.isRunning()) {
							flashManager.stop();
						}
						flashManager = null;
					}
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
				case R.id.sms_setting_onlength_seekbar:
					if(flashManager!=null) {
						flashManager.setTime_on((progress + 1) * 50);
					}
					tvOnLengthCount.setText(Integer.toString((progress + 1) * 50) + " ms");
					break;

				case R.id.sms_setting_offlength_seekbar:
					if(flashManager!=null) {
						flashManager.setTime_off((progress + 1) * 50);
					}
					tvOffLengthCount.setText(Integer.toString((progress + 1) * 50) + " ms");
					break;

				case R.id.sms_setting_times_seekbar:
					// Only relabels the count. The count itself is read only when OK saves it.
					tvTimesCount.setText((progress + 1) + " time(s)");
					break;
			}
		}
	};
}
