/*
 * Reads and writes typed values in one private SharedPreferences file, keyed by the name() of a
 * SettingsField constant. Every setter opens an editor and commits at once. Integer lists are
 * stored as comma-joined strings and parsed back by getArrayInt, and storing a null or empty list
 * removes the key instead.
 */
package com.tl.read.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

// 读取本地的信息偏好
public final class PreferenceSettings {

	/**
	 * All settings share this single file name, which is passed to getSharedPreferences.
	 */
	private static final String PREFERENCE_NAME = "preference.xml";
	private static final int FILE_MODE = Context.MODE_PRIVATE;

	/**
	 * Keys are the constant names, so renaming a constant leaves values saved under the old name
	 * unreachable.
	 */
	public enum SettingsField {
		RID,// 用户身份唯一标识
		USER_NAME, 
		USER_PSWD, 
		YFType, 
		CardNo, 
		CardNo1, 
		RName, 
		ReaderTypeName,
		QMount, 
		FeeDeposit, 
		FeeCardChk, 
		BorrowCurrentCount, 
		PreBorrow, 
		BorrowRSum,
		Borrows, 
		BGLibCode,
		
		channelId,//推送的频道id
		userId,//推送的用户id
		BorrowCount;//已经借阅的数量
	}

	public static int getSettingInt(Context context, SettingsField settingsField, int defval) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		// When the key is absent, defval is returned; a key that holds another type, such as a
		// string, makes getInt throw ClassCastException.
		return settings.getInt(settingsField.name(), defval);
	}

	public static void setSettingInt(Context context, SettingsField settingsField, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putInt(settingsField.name(), value);
		// commit writes to disk synchronously on the calling thread before returning.
		settingEditor.commit();
	}

	public static String getSettingString(Context context, SettingsField settingsField, String defval) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return settings.getString(settingsField.name(), defval);
	}

	public static void setSettingString(Context context, SettingsField settingsField, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putString(settingsField.name(), value);
		settingEditor.commit();
	}

	public static long getSettingLong(Context context, SettingsField settingsField, long defval) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return settings.getLong(settingsField.name(), defval);
	}

	public static void setSettingLong(Context context, SettingsField settingsField, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putLong(settingsField.name(), value);
		settingEditor.commit();
	}
	
	public static boolean getSettingBoolean(Context context, SettingsField settingsField, boolean defval) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return settings.getBoolean(settingsField.name(), defval);
	}

	public static void setSettingBoolean(Context context, SettingsField settingsField, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putBoolean(settingsField.name(), value);
		settingEditor.commit();
	}
	
	
	public static void setArrayInt(Context context, SettingsField settingsField, List<Integer> array) {
		if (array == null || array.size() == 0) {
			remove(context, settingsField);
			return;
		}
		// Each element is followed by a comma, so [3, 7] is stored as "3,7,".
		StringBuilder sBuilder = new StringBuilder();
		for (Integer i : array) {
			sBuilder.append(i);
			sBuilder.append(",");
		}

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.putString(settingsField.name(), sBuilder.toString());
		settingEditor.commit();
	}

	public static List<Integer> getArrayInt(Context context, SettingsField settingsField, String defval) {
		List<Integer> array = new ArrayList<Integer>();
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		String s = settings.getString(settingsField.name(), defval);
		// If the key is absent, defval is parsed the same way; a null or empty string gives an
		// empty list.
		if (s != null && s.length() > 0) {
			// String.split drops trailing empty pieces, so "3,7," yields "3" and "7". parseInt
			// throws NumberFormatException on any piece that is not an integer, including one from
			// defval.
			String[] ids = s.split(",");
			for (int i = 0; i < ids.length; i++) {
				int val = Integer.parseInt(ids[i]);
				array.add(val);
			}
		}
		return array;

	}
	
	
	/**
	 * After removal every getter returns its default for this field; setArrayInt uses this for
	 * null or empty input.
	 */
	public static void remove(Context context, SettingsField settingsField) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		SharedPreferences.Editor settingEditor = settings.edit();
		settingEditor.remove(settingsField.name());
		settingEditor.commit();
	}
}
