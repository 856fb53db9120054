/*
 * Checks, using secure system settings, whether this app's package is the current default input
 * method or among the enabled ones. Each check reads a settings string with the Context's resolver
 * and passes it, with the app's package name, to a pure helper that parses component names and
 * compares only their package parts.
 */
package com.android.theme.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class InputMethodUtils {
	public static boolean isDefaultInputMethod(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String defaultMethodPath = Settings.Secure.getString(resolver,
				Settings.Secure.DEFAULT_INPUT_METHOD);
		return isInputMethodPackage(defaultMethodPath, context.getPackageName());
	}

	public static boolean isInputMethodPackage(String methodPath,
			String packageName) {
		// No default input method set, or an empty value, counts as not this package.
		if (TextUtils.isEmpty(methodPath))
			return false;
		return ComponentName.unflattenFromString(methodPath).getPackageName()
				.equals(packageName);
	}

	public static boolean isEnabledInputMethod(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String enabledMethodPaths = Settings.Secure.getString(resolver,
				Settings.Secure.ENABLED_INPUT_METHODS);
		return isEnabledInputMethodPackage(enabledMethodPaths, context.getPackageName());
	}

	public static boolean isEnabledInputMethodPackage(
			String enabledMethodPaths, String packageName) {
		if (TextUtils.isEmpty(enabledMethodPaths))
			return false;
		// The enabled list is colon-separated; for "com.a/.Ime:com.b/.Ime" and package "com.b",
		// the second entry matches and the method returns true.
		String[] paths = enabledMethodPaths.split(":");
		for (String path : paths) {
			ComponentName component = ComponentName.unflattenFromString(path);
			// Entries that do not parse as a component name are skipped instead of ending the
			// search.
			if (component != null && component.getPackageName().equals(packageName))
				return true;
		}
		return false;
	}
}
