/*
 * Key names for the app's SharedPreferences entries, read and written by SharePreferenceUtils and
 * SharePreferenceUtils2.
 */
package com.selvarix.flashlight.call.sms.flash.utils;

public class SharePreferenceConstant {

    /**
     * Package-private setting keys; each getter in the utils classes pairs one with its default.
     */
    static final String KEY_FLASH_ALERT = "flash_alert";
    static final String KEY_CALL = "call";
    static final String KEY_SMS = "sms";
    static final String KEY_NORMAL_MODE = "nomal";
    static final String KEY_VIBRATE_MODE = "vibrate";
    static final String KEY_SILENT_MODE = "silent";
    static final String KEY_CALL_ON_LENGTH = "call_on";
    static final String KEY_CALL_OFF_LENGTH = "call_off";
    static final String KEY_SMS_ON_LENGTH = "sms_on";
    static final String KEY_SMS_OFF_LENGTH = "sms_off";
    static final String KEY_TIME = "times";
    static final String KEY_BATTERY = "battery";
    static final String KEY_DND = "dnd";
    static final String KEY_DND_START = "dnd_start";
    static final String KEY_DND_STOP = "dnd_stop";

    /**
     * KEY_DATA names the preferences file itself; KEY_APPS_LIST holds the Gson JSON of the saved
     * application list.
     */
    public static final String KEY_DATA = "data1";
    public static final String KEY_APPS_LIST = "apps_list";

}
