/*
 * Listens for posted status bar notifications and, when every configured condition holds, starts a
 * flash sequence on a new thread. onBind fetches the preferences helper and the selected app list.
 * onNotificationPosted then matches the notification's package against that list and reads the
 * ringer mode, the battery level and the do-not-disturb window. It flashes only if flashing is
 * enabled, the battery is above the saved threshold, the current ringer mode is enabled, the app
 * is selected and the time is outside that window. The static isActive flag is set in onCreate and
 * onBind and cleared in onDestroy, so other screens can show whether the listener is running.
 */
package com.selvarix.flashlight.call.sms.flash;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfo;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    private String TAG = this.getClass().getSimpleName();

    private Context context;
    private AudioManager audioManager;
    private FlashManager flashManager;
    private String appPackageName;
    private boolean isAppSelected = false;

    private boolean isOnThisRingerMode;
    /**
     * Static so an activity can read it without binding. It reflects only the lifecycle calls in
     * this class.
     */
    public static boolean isActive;
    public ArrayList<ApplicationInfo> appList;
    private int battery;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        isActive = true;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The list is reloaded on every notification so selection changes take effect without
        // rebinding. This read uses the helper assigned in onBind, because the assignment below
        // comes after it.
        appList = sharePreferenceUtils.getAppList();
        isAppSelected = false;
        // Stops at the first entry whose package equals the notification's package. An empty list
        // leaves isAppSelected false, so nothing flashes.
        for (ApplicationInfo applicationInfo : appList) {
            if (applicationInfo.getPackageName().equals(
                    getStatusPackageName(sbn))) {
                isAppSelected = true;
                break;
            }
        }
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(context);
        // Each ringer mode has its own preference switch. An unknown mode counts as disabled.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isOnThisRingerMode = sharePreferenceUtils
                        .isSilentMode();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isOnThisRingerMode = sharePreferenceUtils
                        .isVibrateMode();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isOnThisRingerMode = sharePreferenceUtils
                        .isNormalMode();
                break;
            default:
                isOnThisRingerMode = false;
        }
        // All nested checks must pass. The time check means either do-not-disturb is off, or it is
        // on and the current time falls outside its window.
        if (sharePreferenceUtils.isFlashOnOff())
            if (battery > sharePreferenceUtils
                    .getBattery())
                if (isOnThisRingerMode)
                    if (isAppSelected)
                        if (!sharePreferenceUtils.isDNDOnOff()
                                || (sharePreferenceUtils
                                .isDNDOnOff() && !isTimeNowDND())) {
                            // A new thread is started for every qualifying notification. The
                            // arguments are passed to FlashManager as they stand.
                            flashManager = FlashManager
                                    .getInstance(500, 500, 5,
                                            isOnThisRingerMode);
                            new Thread(flashManager).start();
                        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    class NLServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        isActive = true;
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        appList = sharePreferenceUtils.getAppList();
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    /**
     * Lấy ra phần trăm pin
     */
    public int getBatteryLevel(Context context) {

        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = context.getApplicationContext()
                .registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Scales level by scale to a whole percent, truncating; for example level 1 and scale 3
        // give 33. If either extra is missing, it reports 50.
        return (level != -1 && scale != -1) ? (int) ((level / (float) scale) * 100f)
                : 50;

    }

    /**
     * Packs the time as hours times 100 plus minutes; for example, 21:07 becomes 2107. This
     * matches the HHMM form compared in isTimeNowDND.
     */
    public int getTimeNow() {
        Calendar c = Calendar.getInstance();
        return (c.get(Calendar.HOUR_OF_DAY) * 100) + c.get(Calendar.MINUTE);
    }

    private boolean isTimeNowDND() {
        boolean result = false;
        int startDate, stopDate, now;
        startDate = sharePreferenceUtils.getDNDStartTime();
        stopDate = sharePreferenceUtils.getDNDStopTime();
        now = getTimeNow();

        if (now >= 2400)
            result = false;
        if (now < 0)
            result = false;
        // A start before the stop is an inclusive same-day window; for example, 0900 to 1700 with
        // now at 1700 gives true.
        if (startDate < stopDate) {
            if (now <= stopDate && now >= startDate)
                result = true;
            else
                result = false;
        } else if (startDate > stopDate) {
            if (now < startDate && now > stopDate)
                result = false;
            else
                result = true;
        } else if (startDate == stopDate)
            if (now == startDate)
                result = true;
            else
                result = false;
        return result;
    }

    private String getStatusPackageName(StatusBarNotification msg) {
        return msg.getPackageName();
    }
}
