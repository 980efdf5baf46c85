/*
 * Lets the user tune the on and off durations of the call flash pattern. Both seek bars move in 50
 * ms steps starting at 50 ms. The constructor loads the saved durations, the seek-bar listener
 * updates the labels and any running test, and OK saves both values. The Test button toggles a
 * FlashManager run on its own thread, and the cancel and dismiss listeners stop it so a test does
 * not outlive the dialog.
 */
package com.selvarix.flashlight.call.sms.flash.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.activities.MainActivity;
import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;

public class CallSettingDialog extends Dialog {

	private TextView tvOnLengthCount;
	private TextView tvOffLengthCount;

	private SeekBar sbOnLength;
	private SeekBar sbOffLength;

	private TextView tvOk;
	private TextView tvCancel;
	private TextView tvTest;

	private MainActivity main;

	/**
	 * Null while no test is running. The Test button, the seek-bar listener and both close
	 * listeners all check this field.
	 */
	private FlashManager flashManager;

	public CallSettingDialog(MainActivity main, int theme) {
		super(main, theme);
		this.main = main;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setCancelable(false);
		// Turning on cancel-on-outside-touch also makes the dialog cancelable again, so back
		// presses and outside taps close it without saving.
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_call_setting);
		tvOnLengthCount = (TextView) findViewById(R.id.call_setting_onlength_count);
		tvOffLengthCount = (TextView) findViewById(R.id.call_setting_offlength_count);

		tvOk = (TextView) findViewById(R.id.call_setting_bt_ok);
		tvCancel = (TextView) findViewById(R.id.call_setting_bt_cancel);
		tvTest = (TextView) findViewById(R.id.call_setting_bt_test);

		sbOnLength = (SeekBar) findViewById(R.id.call_setting_onlength_seekbar);
		sbOffLength = (SeekBar) findViewById(R.id.call_setting_offlength_seekbar);

		sbOnLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sbOffLength.setOnSeekBarChangeListener(onSeekBarChangeListener);

		tvOk.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);
		tvTest.setOnClickListener(onClickListener);

		// This is the inverse of (step + 1) * 50: a saved 200 ms gives step 3, and 50 ms gives
		// step 0.
		sbOnLength.setProgress(main.getSharePreferenceUtils().getCallOnLength() / 50 - 1);
		sbOffLength.setProgress(main.getSharePreferenceUtils().getCallOffLength() / 50 - 1);

		tvOnLengthCount.setText(main.getSharePreferenceUtils().getCallOnLength() + " ms");
		tvOffLengthCount.setText(main.getSharePreferenceUtils().getCallOffLength() + " ms");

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
				case R.id.call_setting_bt_ok:
					// Step 3 saves (3 + 1) * 50 = 200 ms.
					main.getSharePreferenceUtils().setCallOnLength((sbOnLength.getProgress() + 1) * 50);
					main.getSharePreferenceUtils().setCallOffLength((sbOffLength.getProgress() + 1) * 50);
					dismiss();
					break;

				case R.id.call_setting_bt_cancel:
					dismiss();
					break;

				case R.id.call_setting_bt_test:
					// The first press starts a test with the current bar values on a new thread
					// and relabels the button. The next press stops it and clears the field so a
					// later press starts fresh.
					if(flashManager == null){
						tvTest.setText(main.getResources().getString(R.string.test_off));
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
				case R.id.call_setting_onlength_seekbar:
					if (flashManager != null) {
						// Passes the new length into a running test, so the change shows without
						// restarting it.
						flashManager.setTime_on((progress + 1) * 50);
					}
					tvOnLengthCount.setText(Integer.toString((progress + 1) * 50) + " ms");
					break;

				case R.id.call_setting_offlength_seekbar:
					if (flashManager != null) {
						flashManager.setTime_off((progress + 1) * 50);
					}
					tvOffLengthCount.setText(Integer.toString((progress + 1) * 50) + " ms");
					break;
			}
		}
	};
}
