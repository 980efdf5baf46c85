/*
 * Raises a flash alert for every broadcast this receiver gets, without checking the action.
 * onReceive reads the battery percent and the ringer mode, then applies the same gate as the call
 * path using the SMS switch. If that passes, it starts FlashManager on a new thread with the saved
 * SMS on/off lengths and flash count. Nothing in this class stops the flash.
 */
package com.selvarix.flashlight.call.sms.flash.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import java.util.Calendar;

public class SMSEvent extends BroadcastReceiver {

    private SharePreferenceUtils sharePreferenceUtils;
    private Context context;
    private int battery;
    private FlashManager flashManager;
    private AudioManager audioManager;
    private boolean isOnThisRingerMode;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(context);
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

        // Flash and SMS switches on, battery strictly above the threshold, current ringer mode
        // enabled, and DND either off or now outside its window.
        if (sharePreferenceUtils.isFlashOnOff()
                && sharePreferenceUtils.isSMS()
                && battery > sharePreferenceUtils.getBattery()
                && isOnThisRingerMode
                && (!sharePreferenceUtils.isDNDOnOff()
                || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND()))) {
            // getTimes supplies the count argument, 3 if never saved; the new thread lets
            // onReceive return immediately.
            flashManager = FlashManager.getInstance(sharePreferenceUtils.getSMSOnLength(), sharePreferenceUtils.getSMSOffLength(), sharePreferenceUtils.getTimes(), isOnThisRingerMode);
            new Thread(flashManager).start();
        }
    }

    public int getBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 of scale 60 gives 75; a missing extra falls back to 50.
        return level != -1 && scale != -1 ? (int) ((level / (float) scale) * 100.0f) : 50;
    }

    public int getTimeNow() {
        Calendar cal = Calendar.getInstance();
        // For example, 09:30 becomes 930.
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
        if (start < stop) {
            // Inclusive window: 1300 to 1400 matches at both 1300 and 1400.
            if (nowTime <= stop && nowTime >= start)
                isTime = true;
            else
                isTime = false;
        } else if (start > stop) {
            // Wrapping window: start 2300 and stop 600 exclude only times strictly between them,
            // so 100 matches and 1200 does not.
            if (nowTime < start && nowTime > stop) {
                isTime = false;
            } else
                isTime = true;
        } else if (start == stop) {
            // Equal bounds match exactly one minute.
            if (nowTime == start) {
                isTime = true;
            } else {
                isTime = false;
            }
        }
        return isTime;
    }
}
