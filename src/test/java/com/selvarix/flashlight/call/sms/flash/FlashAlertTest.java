/*
 * Tests that broadcasts, receivers and the notification service start, skip or stop a FlashManager
 * according to the stored settings, battery level, ringer mode, call state and do-not-disturb
 * window. Each test runs on the fresh app from PhoneTestBase, with the phone ringing and the
 * ringer in normal mode. A flash is detected either by a new FlashManager instance or by counting
 * torch blinks.
 */
package com.selvarix.flashlight.call.sms.flash;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfo;
import com.selvarix.flashlight.call.sms.flash.listener.CallEvent;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlashAlertTest extends PhoneTestBase {

    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private SharePreferenceUtils prefs;
    private TelephonyManager telephony;
    private AudioManager audio;

    @Before
    public void setUp() {
        prefs = SharePreferenceUtils.getInstance(app);
        telephony = app.getSystemService(TelephonyManager.class);
        audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The phone is ringing at the start of each test, so a PHONE_STATE broadcast counts as an
        // incoming call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    /** Sends the broadcast; true when a receiver made a new flash. */
    private boolean flashes(String action) throws InterruptedException {
        // getInstance with lengths always makes a new object, so a changed instance means
        // something asked for a flash; stopping it afterwards lets the next check start clean.
        FlashManager before = FlashManager.getInstance();
        broadcast(action);
        boolean made = FlashManager.getInstance() != before;
        stopFlash();
        return made;
    }

    @Test
    public void incomingCallFlashesWithCallLengthsUntilAnswered() throws Exception {
        prefs.setCallOnLength(50);
        prefs.setCallOffLength(50);
        broadcast(PHONE_STATE);
        // At 50 ms on and 50 ms off, 700 ms holds about seven blinks; asking for four leaves slack
        // for a slow machine.
        assertTrue(countBlinks(700) >= 4);
        assertTrue(FlashManager.getInstance().isRunning());

        // Answering the call is expected to end the flash and leave the torch off.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(waitFor(false));
        assertFalse(torchOn());
    }

    @Test
    public void incomingCallDoesNotFlashWhenASettingForbidsIt() throws Exception {
        assertTrue(flashes(PHONE_STATE));
        prefs.setFlashOnOff(false);
        assertFalse(flashes(PHONE_STATE));
        prefs.setFlashOnOff(true);
        prefs.setCall(false);
        assertFalse(flashes(PHONE_STATE));
        prefs.setCall(true);

        // In vibrate mode with vibrate flashing off there must be no flash; silent mode still
        // flashes until it too is turned off.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        prefs.setVibrateMode(false);
        assertFalse(flashes(PHONE_STATE));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(flashes(PHONE_STATE));
        prefs.setSilentMode(false);
        assertFalse(flashes(PHONE_STATE));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // A window from 00:00 to 23:59 covers almost any time the test runs at.
        prefs.setDNDOnOff(true);
        prefs.setDNDStartTime(0);
        prefs.setDNDStopTime(2359);
        assertFalse(flashes(PHONE_STATE));
    }

    @Test
    public void batteryMustBeAboveTheThreshold() throws Exception {
        prefs.setBattery(20);
        // 20 of 100 equals the threshold of 20 and must not flash while 21 must, so the level has
        // to be strictly above the threshold.
        setBattery(20, 100);
        assertFalse(flashes(PHONE_STATE));
        setBattery(21, 100);
        assertTrue(flashes(PHONE_STATE));
        // a level is a share of the scale: 3 of 4 is 75 %
        prefs.setBattery(75);
        setBattery(3, 4);
        assertFalse(flashes(SMS_RECEIVED));
        prefs.setBattery(70);
        assertTrue(flashes(SMS_RECEIVED));
    }

    @Test
    public void aLaterCallIsJudgedByItsOwnBroadcastNotAnEarlierOne() throws Exception {
        // the phone makes a new receiver for each broadcast
        prefs.setBattery(50);
        // This first receiver flashes at 80 %, over the threshold of 50; going idle is expected to
        // end that flash.
        new CallEvent().onReceive(app, new Intent(PHONE_STATE));
        assertTrue(waitFor(true));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(waitFor(false));
        setBattery(10, 100);
        new CallEvent().onReceive(app, new Intent(PHONE_STATE));

        FlashManager before = FlashManager.getInstance();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        new CallEvent().onReceive(app, new Intent(PHONE_STATE));
        // The battery is now 10 %, under 50, so no new manager may appear even though the earlier
        // call flashed.
        assertTrue(FlashManager.getInstance() == before);
    }

    @Test
    public void doNotDisturbWindowSameDayAndPastMidnight() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // local time is set to about 12:00
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Minutes to add to UTC to reach 12:00: UTC 15:30 is 930 minutes, 720 − 930 is −210,
            // and floorMod turns that into 1230.
            int offset = Math.floorMod(12 * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)), 24 * 60);
            // Shifts the offset into −720..720 so the zone is valid: 1230 becomes −210, which
            // gives GMT-03:30.
            if (offset > 12 * 60) {
                offset -= 24 * 60;
            }
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                    offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
            prefs.setDNDOnOff(true);
            int[][] windows = {{1100, 1300}, {1300, 1400}, {2200, 600}, {1130, 1100}};
            // Noon falls inside 11:00–13:00 and inside 11:30–11:00, which wraps past midnight, so
            // neither flashes; noon is outside 13:00–14:00 and 22:00–06:00, so those flash.
            boolean[] flash = {false, true, true, false};
            for (int i = 0; i < windows.length; i++) {
                prefs.setDNDStartTime(windows[i][0]);
                prefs.setDNDStopTime(windows[i][1]);
                assertEquals(windows[i][0] + "-" + windows[i][1], flash[i], flashes(SMS_RECEIVED));
            }
        } finally {
            // Restores the zone so other tests see the real local time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void volumeChangeStopsAFlashNotMadeInNormalMode() throws Exception {
        // A manager made in normal mode must keep running after a volume change; one made
        // otherwise must stop.
        new Thread(FlashManager.getInstance(50, 50, 0, true)).start();
        assertTrue(waitFor(true));
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        // Gives a receiver time to stop the flash before checking that it did not.
        Thread.sleep(200);
        assertTrue(FlashManager.getInstance().isRunning());

        new Thread(FlashManager.getInstance(50, 50, 0, false)).start();
        assertTrue(waitFor(true));
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        assertFalse(waitFor(false));
    }

    @Test
    public void smsFlashesItsTimesWithSmsLengths() throws Exception {
        prefs.setSMSOnLength(100);
        prefs.setSMSOffLength(100);
        prefs.setTimes(2);
        broadcast(SMS_RECEIVED);
        // Two blinks at 100 ms on and 100 ms off end well within 3 s, and the torch must be off
        // afterwards.
        assertEquals(2, countBlinks(3000));
        assertFalse(torchOn());

        prefs.setSMS(false);
        assertFalse(flashes(SMS_RECEIVED));
    }

    @Test
    public void notificationOfAChosenAppFlashesFiveTimes() throws Exception {
        ArrayList<ApplicationInfo> chosen = new ArrayList<ApplicationInfo>();
        chosen.add(new ApplicationInfo("com.example.chat"));
        prefs.saveAppList(chosen);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().bind().get();

        FlashManager before = FlashManager.getInstance();
        service.onNotificationPosted(notification("com.example.other"));
        // A notification from an app not in the saved list must not make a new manager.
        assertTrue(FlashManager.getInstance() == before);
        service.onNotificationPosted(notification("com.example.chat"));
        assertEquals(5, countBlinks(8000));
    }

    /**
     * Only the package name changes between calls; it is passed as both the package and the op
     * package.
     */
    private static StatusBarNotification notification(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0);
    }
}
