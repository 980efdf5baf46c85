/*
 * Stores the alert settings that the call and SMS receivers read, in one SharedPreferences file
 * named by KEY_DATA. A single instance holds one Editor, and every setter puts a value and commits
 * it synchronously. Getters supply defaults: the alert, call, SMS and ringer-mode switches are
 * true, DND is false, on/off lengths are 500, flash count is 3, battery threshold is 0 and DND
 * times are 0. The app list round-trips through Gson JSON.
 */
package com.selvarix.flashlight.call.sms.flash.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Silences the lint advice to use apply, since every setter calls commit.
 */
@SuppressLint("ApplySharedPref")
public class SharePreferenceUtils {
	private static SharePreferenceUtils sharePreferenceUtils;
	private SharedPreferences sharedPreferences;
	private Context context;
	/**
	 * Created once in the constructor and reused by every setter; each commit writes whatever was
	 * put since the previous one.
	 */
	private SharedPreferences.Editor editor;

	@SuppressLint({ "CommitPrefEdits", "WrongConstant" })
	private SharePreferenceUtils(Context context) {
		this.context = context;
		sharedPreferences = context
				.getSharedPreferences(SharePreferenceConstant.KEY_DATA,
						Context.MODE_MULTI_PROCESS);
		editor = sharedPreferences.edit();
	}

	/**
	 * Lazy singleton: the first Context is kept for the process, and later calls ignore their
	 * argument.
	 */
	public static SharePreferenceUtils getInstance(Context context) {
		if (sharePreferenceUtils == null) {
			sharePreferenceUtils = new SharePreferenceUtils(context);
		}
		return sharePreferenceUtils;
	}

	public void saveAppList(ArrayList<ApplicationInfo> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(SharePreferenceConstant.KEY_APPS_LIST, json);
		editor.commit();
	}

	/**
	 * Returns an empty list when nothing was saved; otherwise Gson rebuilds ApplicationInfo
	 * elements from the stored JSON.
	 */
	public ArrayList getAppList() {
		ArrayList arrApplists = new ArrayList();
		Type type = new TypeToken<ArrayList<ApplicationInfo>>() {
		}.getType();
		String json = sharedPreferences.getString(
				SharePreferenceConstant.KEY_APPS_LIST, null);
		if (json != null) {
			Gson gson = new Gson();
			arrApplists = gson.fromJson(json, type);
		}
		return arrApplists;
	}

	/**
	 * Generic access for keys outside the named accessors; value is returned when the key is
	 * absent.
	 */
	public boolean getBoolean(String key, boolean value) {
		return sharedPreferences.getBoolean(key, value);
	}

	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setFlashOnOff(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, value);
		editor.commit();
	}

	public boolean isFlashOnOff() {
		return sharedPreferences.getBoolean(
				SharePreferenceConstant.KEY_FLASH_ALERT, true);
	}

	public boolean isCall() {
		return sharedPreferences
				.getBoolean(SharePreferenceConstant.KEY_CALL, true);
	}

	public void setCall(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_CALL, value);
		editor.commit();
	}

	public boolean isSMS() {
		return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SMS,
				true);
	}

	public void setSMS(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_SMS, value);
		editor.commit();
	}

	public boolean isNormalMode() {
		return sharedPreferences.getBoolean(
				SharePreferenceConstant.KEY_NORMAL_MODE, true);
	}

	public void setNormalMode(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, value);
		editor.commit();
	}

	public boolean isVibrateMode() {
		return sharedPreferences.getBoolean(
				SharePreferenceConstant.KEY_VIBRATE_MODE, true);
	}

	public void setVibrateMode(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, value);
		editor.commit();
	}

	public boolean isSilentMode() {
		return sharedPreferences.getBoolean(
				SharePreferenceConstant.KEY_SILENT_MODE, true);
	}

	public void setSilentMode(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_SILENT_MODE, value);
		editor.commit();
	}

	/**
	 * The call on and off lengths are passed by CallEvent as the first two
	 * FlashManager.getInstance arguments.
	 */
	public int getCallOnLength() {
		return sharedPreferences.getInt(
				SharePreferenceConstant.KEY_CALL_ON_LENGTH, 500);
	}

	public void setCallOnLength(int value) {
		editor.putInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, value);
		editor.commit();
	}

	public int getCallOffLength() {
		return sharedPreferences.getInt(
				SharePreferenceConstant.KEY_CALL_OFF_LENGTH, 500);
	}

	public void setCallOffLength(int value) {
		editor.putInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, value);
		editor.commit();
	}

	public int getSMSOnLength() {
		return sharedPreferences.getInt(
				SharePreferenceConstant.KEY_SMS_ON_LENGTH, 500);
	}

	public void setSMSOnLength(int value) {
		editor.putInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, value);
		editor.commit();
	}

	public int getSMSOffLength() {
		return sharedPreferences.getInt(
				SharePreferenceConstant.KEY_SMS_OFF_LENGTH, 500);
	}

	public void setSMSOffLength(int value) {
		editor.putInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, value);
		editor.commit();
	}

	/**
	 * Count passed to FlashManager for SMS alerts.
	 */
	public int getTimes() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_TIME, 3);
	}

	public void setTimes(int value) {
		editor.putInt(SharePreferenceConstant.KEY_TIME, value);
		editor.commit();
	}

	/**
	 * Receivers flash only when the battery percent is strictly greater than this value, so the
	 * default 0 allows every level above 0%.
	 */
	public int getBattery() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_BATTERY, 0);
	}

	public void setBattery(int value) {
		editor.putInt(SharePreferenceConstant.KEY_BATTERY, value);
		editor.commit();
	}

	/**
	 * Off by default, so the DND window is ignored until this is enabled.
	 */
	public boolean isDNDOnOff() {
		return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_DND,
				false);
	}

	public void setDNDOnOff(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_DND, value);
		editor.commit();
	}

	/**
	 * Integer such as 2230 for 22:30, compared with getTimeNow in the receivers.
	 */
	public int getDNDStartTime() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_START,
				0);
	}

	public void setDNDStartTime(int value) {
		editor.putInt(SharePreferenceConstant.KEY_DND_START, value);
		editor.commit();
	}

	/**
	 * With DND on and both times at the default 0, only the minute 00:00 counts as quiet.
	 */
	public int getDNDStopTime() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_STOP, 0);
	}

	public void setDNDStopTime(int value) {
		editor.putInt(SharePreferenceConstant.KEY_DND_STOP, value);
		editor.commit();
	}

}
