/*
 * Holds the same alert settings as SharePreferenceUtils, in the same KEY_DATA file and under the
 * same keys, so within a process a value committed through either class is read back by the other.
 * It is a separate lazy singleton with its own Editor. Each setter commits at once, and the
 * getters return the same defaults: switches true, DND false, on/off lengths 500, count 3, battery
 * 0, DND times 0.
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
 * Utility class dung de quan ly viec lay va luu du lieu cau hinh xuong share
 * preference
 */
public class SharePreferenceUtils2 {
	private static SharePreferenceUtils2 sharePreferenceUtils2;
	private SharedPreferences sharedPreferences;
	private Context context;
	/**
	 * Its own Editor, separate from the one in SharePreferenceUtils; both commit into the same
	 * file.
	 */
	private SharedPreferences.Editor editor;

	@SuppressLint({ "CommitPrefEdits", "WrongConstant" })
	private SharePreferenceUtils2(Context context) {
		this.context = context;
		sharedPreferences = context
				.getSharedPreferences(SharePreferenceConstant.KEY_DATA,
						Context.MODE_MULTI_PROCESS);
		editor = sharedPreferences.edit();
	}

	/**
	 * Keeps the first Context it is given; later arguments are ignored.
	 */
	public static SharePreferenceUtils2 getInstance(Context context) {
		if (sharePreferenceUtils2 == null) {
			sharePreferenceUtils2 = new SharePreferenceUtils2(context);
		}
		return sharePreferenceUtils2;
	}

	/**
	 * Serializes the list with Gson and overwrites the stored JSON in one commit.
	 */
	public void saveAppList(ArrayList<ApplicationInfo> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(SharePreferenceConstant.KEY_APPS_LIST, json);
		editor.commit();
	}

	/**
	 * Empty list if no JSON is stored; the TypeToken tells Gson to build ApplicationInfo elements.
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

	public boolean getBoolean(String key, boolean value) {
		return sharedPreferences.getBoolean(key, value);
	}

	/**
	 * Commits synchronously; the boolean that commit returns is not checked.
	 */
	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setFlashOnOff(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, value);
		editor.commit();
	}

	/**
	 * Master switch: the receivers flash only while this is true, which is the default.
	 */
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

	/**
	 * The normal, vibrate and silent switches are each read for the matching ringer mode; all
	 * default to true, so every mode alerts until one is turned off.
	 */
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
	 * The call and SMS on/off lengths default to 500 and are passed as the first two FlashManager
	 * arguments.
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
	 * Count passed to FlashManager for SMS alerts, 3 unless set.
	 */
	public int getTimes() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_TIME, 3);
	}

	public void setTimes(int value) {
		editor.putInt(SharePreferenceConstant.KEY_TIME, value);
		editor.commit();
	}

	/**
	 * The threshold is compared strictly: a saved 15 blocks alerts at 15% and allows them at 16%.
	 */
	public int getBattery() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_BATTERY, 0);
	}

	public void setBattery(int value) {
		editor.putInt(SharePreferenceConstant.KEY_BATTERY, value);
		editor.commit();
	}

	public boolean isDNDOnOff() {
		return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_DND,
				false);
	}

	public void setDNDOnOff(boolean value) {
		editor.putBoolean(SharePreferenceConstant.KEY_DND, value);
		editor.commit();
	}

	/**
	 * Start of the quiet window, for example 2200 for 22:00; default 0.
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
	 * End of the quiet window in the same form; default 0.
	 */
	public int getDNDStopTime() {
		return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_STOP, 0);
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void setDNDStopTime(int value) {
		editor.putInt(SharePreferenceConstant.KEY_DND_STOP, value);
		editor.commit();
	}

}
