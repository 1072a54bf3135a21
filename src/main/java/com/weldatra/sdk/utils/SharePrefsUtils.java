/*
 * Wraps the SharedPreferences store chosen at construction and offers typed put and get calls. The
 * static get factories build a new wrapper on every call, and with no name they use the default
 * preferences of the context. Each put opens its own editor and calls commit, so it is written
 * before the call returns and reports success as a boolean. Several puts are separate commits, not
 * one batch.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Set;

/**
 * Title:      SharePrefsUtils
 * Description:  Sharedpreferences存储信息
 *
 */
public class SharePrefsUtils {
	/**
	 * Set once in the constructor; every accessor reads or writes through it.
	 */
	private android.content.SharedPreferences sp = null;
	private static SharePrefsUtils instance;
	/**
	 * Every call builds a new wrapper and overwrites instance; earlier wrappers are not reused.
	 */
	public static SharePrefsUtils get(Context context, String name, int mode){
		instance = new SharePrefsUtils(context, name, mode);
		return  instance;
	}

	public static SharePrefsUtils get(Context context, String name){
		instance = get(context,name, Context.MODE_PRIVATE);
		return  instance;
	}

	public static SharePrefsUtils get(Context context){
		// A null name sends the constructor to the default preferences file.
		instance = get(context, null, Context.MODE_PRIVATE);
		return  instance;
	}

	/**
	 * 构造
	 *
	 * @param name
	 *            存储XML文件文件名
	 * @param mode
	 *            模式:Context.MODE_PRIVATE,Context.MODE_APPEND,
	 */
	public SharePrefsUtils(Context context, String name, int mode) {
		// A null or empty name picks the default shared preferences, and mode is then ignored.
		if(TextUtils.isEmpty(name)){
			sp = PreferenceManager.getDefaultSharedPreferences(context);
		}else{
			sp = context.getSharedPreferences(name, mode);
		}
	}

	/**
	 * 储存String
     */
	public boolean putString(String key, String value){
		// Null is stored as the empty string, so a later getString on this key returns "" instead
		// of defValue.
		if(null == value){
			value = "";
		}
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns false if the write failed.
		return  editor.commit();
	}

	/**
	 * 取出String
     */
	public String getString(String key, String defValue){
		return sp.getString(key, defValue);
	}

	public boolean putLong(String key, long value){
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		return  editor.commit();
	}

	public long getLong(String key, long defValue){
		return sp.getLong(key, defValue);
	}

	public boolean putInt(String key, int value){
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return  editor.commit();
	}

	/**
	 * Reads the int stored by putInt and widens it to long.
	 */
	public long getInt(String key, int defValue){
		return sp.getInt(key, defValue);
	}

	public boolean putBoolean(String key, boolean value){
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return  editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue){
		return sp.getBoolean(key, defValue);
	}

	public boolean putFloat(String key, float value){
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		return  editor.commit();
	}

	public float getFloat(String key, float defValue){
		return sp.getFloat(key, defValue);
	}

	public boolean putStringSet(String key, Set<String> value){
		android.content.SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet(key, value);
		return editor.commit();
	}

	public Set<String> getStringSet(String key, Set<String> defValue){
		return sp.getStringSet(key, defValue);
	}
}
