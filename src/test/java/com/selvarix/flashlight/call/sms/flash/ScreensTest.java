/*
 * Drives the app's main and SMS screens under Robolectric the way a user would, by clicking views
 * and dialog buttons. It then checks both the stored preferences and what a freshly opened screen
 * shows. Each test opens screens through open, reaches dialogs through tap, and reads results
 * through text and checked, while prefs reads the same storage the screens write. Reopening a
 * screen builds a new activity, so a matching value there proves it came back from storage and not
 * from the old screen's views.
 */
package com.selvarix.flashlight.call.sms.flash;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.activities.FlashOnSmS;
import com.selvarix.flashlight.call.sms.flash.activities.MainActivity;
import com.selvarix.flashlight.call.sms.flash.activities.ManageAppActivity;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends PhoneTestBase {

    /**
     * Order matters below: only the last entry, the DND switch, is expected to be on after one
     * click on each.
     */
    private static final int[] MAIN_CHECKS = {R.id.main_flash_switch, R.id.main_call_switch,
            R.id.main_normal_check, R.id.main_vibrate_check, R.id.main_silent_check, R.id.main_dnd_switch};

    private SharePreferenceUtils prefs;

    @Before
    public void setUp() {
        // app comes from PhoneTestBase; the tests read stored settings only through this object,
        // never through the screens' fields.
        prefs = SharePreferenceUtils.getInstance(app);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume to a visible window, so
        // listeners and stored values are in place before a test clicks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Dialog tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The click may only post work, such as showing a dialog; idling the main looper runs that
        // work before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        // Returns whatever dialog was shown last, which may be an older one or null when the click
        // opens none; callers that start activities ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Object owner, int id) {
        // owner must be a Dialog or an Activity; anything else fails the cast, as does an id that
        // is not a TextView.
        return ((TextView) (owner instanceof Dialog ? ((Dialog) owner).findViewById(id)
                : ((Activity) owner).findViewById(id))).getText().toString();
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAndChecksAreStoredAndShownAgain() {
        MainActivity main = open(MainActivity.class);
        // each screen's banner asked for an ad, and with no fill it folds away
        assertEquals(View.GONE, main.findViewById(R.id.adsView).getVisibility());
        // One click on each control flips it once: the first five end off and the DND switch ends
        // on, as the stored values then confirm.
        for (int id : MAIN_CHECKS) {
            main.findViewById(id).performClick();
        }
        assertFalse(prefs.isFlashOnOff() || prefs.isCall() || prefs.isNormalMode()
                || prefs.isVibrateMode() || prefs.isSilentMode());
        assertTrue(prefs.isDNDOnOff());
        // A new MainActivity must show the same states, read back from storage.
        main = open(MainActivity.class);
        for (int id : MAIN_CHECKS) {
            assertEquals(id == R.id.main_dnd_switch, checked(main, id));
        }

        FlashOnSmS sms = open(FlashOnSmS.class);
        assertEquals(View.GONE, sms.findViewById(R.id.adsView1).getVisibility());
        sms.findViewById(R.id.sms_switch).performClick();
        assertFalse(prefs.isSMS());
        // A fresh SMS screen must also show the switch off.
        assertFalse(checked(open(FlashOnSmS.class), R.id.sms_switch));
    }

    @Test
    public void doNotDisturbTimeIsShownAsHoursAndMinutesAndStoredAsHHMM() {
        MainActivity main = open(MainActivity.class);
        TimePickerDialog picker = (TimePickerDialog) tap(main, R.id.main_dnd_stop);
        // 7:05 is stored as hour * 100 + minute, so 7 * 100 + 5 = 705, and it is shown zero-padded
        // as 07:05.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(705, prefs.getDNDStopTime());
        assertEquals("07:05", text(main, R.id.main_dnd_stop_value));
        assertEquals("07:05", text(open(MainActivity.class), R.id.main_dnd_stop_value));
    }

    @Test
    public void batteryDialogsStoreTheSliderTimesFiveOnOkOnly() {
        MainActivity main = open(MainActivity.class);
        Dialog dialog = tap(main, R.id.main_battery);
        ((SeekBar) dialog.findViewById(R.id.battery_setting_onlength_seekbar)).setProgress(7);
        // The dialog's label follows the slider before anything is saved: progress 7 times 5 gives
        // 35 %.
        assertEquals("35 %", text(dialog, R.id.battery_setting_onlength_count));
        dialog.findViewById(R.id.battery_setting_bt_ok).performClick();
        assertEquals(35, prefs.getBattery());
        assertEquals("35 %", text(main, R.id.main_battery_value));
        // OK both saves the value and closes the dialog.
        assertFalse(dialog.isShowing());

        dialog = tap(main, R.id.main_battery);
        ((SeekBar) dialog.findViewById(R.id.battery_setting_onlength_seekbar)).setProgress(2);
        dialog.findViewById(R.id.battery_setting_bt_cancel).performClick();
        // Cancel drops the slider's change to 2 (10 %), so 35 stays stored.
        assertEquals(35, prefs.getBattery());

        FlashOnSmS sms = open(FlashOnSmS.class);
        // The SMS screen reads the same stored battery value that the main screen wrote.
        assertEquals("35 %", text(sms, R.id.sms_battery_value));
        dialog = tap(sms, R.id.sms_battery);
        ((SeekBar) dialog.findViewById(R.id.battery_setting_onlength_seekbar)).setProgress(20);
        dialog.findViewById(R.id.battery_setting_bt_ok).performClick();
        // Progress 20 times 5 gives 100.
        assertEquals(100, prefs.getBattery());
        assertEquals("100 %", text(sms, R.id.sms_battery_value));
        dialog = tap(sms, R.id.sms_battery);
        ((SeekBar) dialog.findViewById(R.id.battery_setting_onlength_seekbar)).setProgress(1);
        dialog.findViewById(R.id.battery_setting_bt_cancel).performClick();
        assertEquals(100, prefs.getBattery());
    }

    @Test
    public void callDialogStoresLengthsAndTestsThem() throws Exception {
        MainActivity main = open(MainActivity.class);
        Dialog dialog = tap(main, R.id.main_call_setting);
        ((SeekBar) dialog.findViewById(R.id.call_setting_onlength_seekbar)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.call_setting_offlength_seekbar)).setProgress(3);
        // Lengths step by 50 ms from 50: off progress 3 gives 50 + 3 * 50 = 200 ms, and on
        // progress 0 gives 50 ms.
        assertEquals("200 ms", text(dialog, R.id.call_setting_offlength_count));
        dialog.findViewById(R.id.call_setting_bt_ok).performClick();
        assertEquals(50, prefs.getCallOnLength());
        assertEquals(200, prefs.getCallOffLength());

        dialog = tap(main, R.id.main_call_setting);
        ((SeekBar) dialog.findViewById(R.id.call_setting_offlength_seekbar)).setProgress(0);
        // The same button starts and stops the trial: its label reads Stop while the trial runs
        // and Test again after the second click.
        dialog.findViewById(R.id.call_setting_bt_test).performClick();
        assertEquals("Stop", text(dialog, R.id.call_setting_bt_test));
        assertTrue(countBlinks(700) >= 4);
        dialog.findViewById(R.id.call_setting_bt_test).performClick();
        assertEquals("Test", text(dialog, R.id.call_setting_bt_test));
        assertFalse(waitFor(false));

        dialog.findViewById(R.id.call_setting_bt_test).performClick();
        assertTrue(waitFor(true));
        // Cancel is clicked while a trial runs; the looper is then idled so the dismissal's work
        // runs before the check.
        dialog.findViewById(R.id.call_setting_bt_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(waitFor(false));
        // Cancel kept the saved 200 ms off length even though the slider was set to 0.
        assertEquals(200, prefs.getCallOffLength());
    }

    @Test
    public void smsDialogStoresLengthsAndTimesAndTestsThem() throws Exception {
        FlashOnSmS sms = open(FlashOnSmS.class);
        Dialog dialog = tap(sms, R.id.sms_setting);
        // Before any change, the dialog shows 3 times.
        assertEquals("3 time(s)", text(dialog, R.id.sms_setting_times_count));
        ((SeekBar) dialog.findViewById(R.id.sms_setting_onlength_seekbar)).setProgress(1);
        ((SeekBar) dialog.findViewById(R.id.sms_setting_offlength_seekbar)).setProgress(2);
        ((SeekBar) dialog.findViewById(R.id.sms_setting_times_seekbar)).setProgress(4);
        dialog.findViewById(R.id.sms_setting_bt_ok).performClick();
        // These use the same 50 ms steps as the call dialog: on progress 1 gives 100 ms, off
        // progress 2 gives 150 ms, and times progress 4 gives 4 + 1 = 5.
        assertEquals(100, prefs.getSMSOnLength());
        assertEquals(150, prefs.getSMSOffLength());
        assertEquals(5, prefs.getTimes());

        dialog = tap(sms, R.id.sms_setting);
        dialog.findViewById(R.id.sms_setting_bt_test).performClick();
        assertEquals("Stop", text(dialog, R.id.sms_setting_bt_test));
        assertTrue(waitFor(true));
        // The dialog is dismissed directly, without a button, while the trial runs, and the saved
        // times must survive.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(waitFor(false));
        assertEquals(5, prefs.getTimes());
    }

    @Test
    public void mainScreenRowsOpenTheSmsAndAppsScreens() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_sms);
        // Clicking the SMS row must start FlashOnSmS. Reading the start consumes it, so the next
        // check sees only the apps screen's start.
        assertEquals(FlashOnSmS.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.main_manage_app);
        assertEquals(ManageAppActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
