/*
 * Turns incoming-call broadcasts into camera-flash alerts. On each phone-state broadcast,
 * onReceive records the battery level and registers a fresh PhoneListener. On RINGING, that
 * listener checks the saved switches, ringer mode, battery threshold and do-not-disturb window,
 * then starts a FlashManager on a new thread. Any later call state, or a volume-change broadcast,
 * stops the flash. The listener reads fields that onReceive sets, so onReceive always runs first.
 */
package com.selvarix.flashlight.call.sms.flash.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import java.util.Calendar;

public class CallEvent extends BroadcastReceiver {

    private SharePreferenceUtils sharePreferenceUtils;
    private Context context;
    /**
     * Battery percent taken when the broadcast arrived; the listener compares this value with the
     * threshold, not the level at ringing time.
     */
    private int battery;
    private static FlashManager flashManager;
    private static PhoneListener phoneListener;
    private AudioManager audioManager;
    private boolean isOnThisRingerMode;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String action = intent.getAction();
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            battery = getBatteryLevel(context);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the newest broadcast's listener stays registered; flashManager is static so that
            // it can stop a flash that an earlier listener started.
            if (phoneListener != null) {
                telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListener = new PhoneListener();
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
            // A volume key press during an alert lands here; the shared FlashManager is stopped
            // unless its isNormalMode reports true.
            flashManager = FlashManager.getInstance();
            if (!flashManager.isNormalMode()) {
                flashManager.stop();
            }
        }

    }

    /**
     * Non-static inner class, so it reads audioManager, sharePreferenceUtils and battery from the
     * receiver instance that registered it.
     */
    private class PhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:

                    // Flash only in the ringer modes the user enabled
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            isOnThisRingerMode = sharePreferenceUtils.isSilentMode();
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            isOnThisRingerMode = sharePreferenceUtils.isVibrateMode();
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            isOnThisRingerMode = sharePreferenceUtils.isNormalMode();
                            break;
                        default:
                            isOnThisRingerMode = false;
                            break;
                    }

                    // The DND clause reduces to: DND disabled, or now outside the window. Battery
                    // must be strictly above the threshold, so a threshold of 20 blocks at 20% and
                    // allows at 21%.
                    if (sharePreferenceUtils.isFlashOnOff()
                            && sharePreferenceUtils.isCall()
                            && battery > sharePreferenceUtils.getBattery()
                            && isOnThisRingerMode
                            && (!sharePreferenceUtils.isDNDOnOff()
                            || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND()))) {
                        // Passes 0 as the third argument where SMSEvent passes the saved flash
                        // count; the static field keeps this instance reachable for both stop
                        // paths.
                        flashManager = FlashManager.getInstance(sharePreferenceUtils.getCallOnLength(), sharePreferenceUtils.getCallOffLength(), 0, isOnThisRingerMode);
                        // Runs FlashManager as a Runnable on its own thread so the telephony
                        // callback returns at once.
                        new Thread(flashManager).start();
                    }
                    break;
                default:
                    break;
            }

            // Any state after ringing (answered or ended) stops a flash that is still running.
            if (state != TelephonyManager.CALL_STATE_RINGING
                    && flashManager != null && (flashManager.isRunning())) {
                flashManager.stop();
            }
        }

    }

    public int getBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Reads the sticky battery broadcast without registering a receiver and truncates to a
        // percent: level 37 of scale 50 gives 74. A missing extra gives 50.
        return level != -1 && scale != -1 ? (int) ((level / (float) scale) * 100.0f) : 50;
    }

    public int getTimeNow() {
        Calendar cal = Calendar.getInstance();
        // For example, 14:05 becomes 1405.
        return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    // Times are encoded as HHMM; a start later than the stop wraps past midnight
    private boolean isTimeNowDND() {
        boolean isTime = false;
        int start = sharePreferenceUtils.getDNDStartTime();
        int stop = sharePreferenceUtils.getDNDStopTime();
        int nowTime = getTimeNow();
        if (nowTime >= 2400 || nowTime < 0) {
            isTime = false;
        }
        // Ordinary window with both ends inclusive: start 900 and stop 1700 match 900 through
        // 1700.
        if (start < stop) {
            if (nowTime <= stop && nowTime >= start)
                isTime = true;
            else
                isTime = false;
        } else if (start > stop) {
            // Overnight window: start 2200 and stop 700 exclude only times strictly between them,
            // so 2330 and 700 match while 1200 does not.
            if (nowTime < start && nowTime > stop) {
                isTime = false;
            } else
                isTime = true;
        } else if (start == stop) {
            // Equal bounds match a single minute; the defaults 0 and 0 match only 00:00.
            if (nowTime == start) {
                isTime = true;
            } else {
                isTime = false;
            }
        }
        return isTime;
    }


}
