/*
 * Static helpers that read typed values from the system's secure settings through a
 * ContentResolver, falling back to a caller-supplied default.
 */
package com.android.inputmethod.voice;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsHelper {

	public static float getFloatSetting(ContentResolver contentResolver, String key, float defaultValue){
		return Settings.Secure.getFloat(contentResolver, key, defaultValue);
	}
	
	public static int getIntSetting(ContentResolver contentResolver, String key, int defaultValue){
		return Settings.Secure.getInt(contentResolver, key, defaultValue);
	}
	
	public static String getStringSetting(ContentResolver contentResolver, String key, String defaultValue){
		// A missing key comes back as null and maps to the default, but a stored empty string is
		// returned as is.
		String value = Settings.Secure.getString(contentResolver, key);
		if(value != null){
			return value;
		}
		return defaultValue;
	}
}
