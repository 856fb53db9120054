/*
 * Static helpers for screens: reading the stored theme index and starting share, rating and
 * feedback intents. They also control the soft keyboard.
 */
package com.android.theme.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nm.emoji.emojikeyboard.R;

import java.util.List;

public class IntentHelper {
	
	/**
	 * Reads the same string preference the theme grid writes; when nothing is stored, "0" gives
	 * THEME_CARBON.
	 */
	public static int getSelectedTheme(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int themeCode = Integer.valueOf(sp.getString(
				"pref_keyboard_layout_20100902",
				"0"));
		return themeCode;
	}
	
	public static void shareApp(AppCompatActivity activity) {
		String appPackageName= activity.getPackageName();
		String shareMsg= activity.getString(R.string.str_shareString);
		
		// The share text is the formatted message with the app name filled in, followed directly
		// by the package name.
		String shareBody = String.format(shareMsg, activity.getString(R.string.english_ime_name))+ appPackageName;
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.setType("text/plain");
		activity.startActivity(sharingIntent);
	}
	
	public static void rateApp(AppCompatActivity activity, View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		
		final String appPackageName = activity.getPackageName();
        try {   
        		// Opens the store app first; if no activity handles the market URI, the catch
        		// falls back to the store web page.
        		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) { 
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
	}
	
	public static void sendFeedback(AppCompatActivity activity) {
		try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");

            String gmailPackageName = "com.google.android.gm";
            
            // Searches the ACTION_SEND text/html handlers for the Gmail entry, skipping entries
            // with an empty class name and stopping at the first usable one.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
            String className = null;
            for (ResolveInfo info : resInfo) {
             if (info.activityInfo.packageName.equals(gmailPackageName)) {                                
                     className = info.activityInfo.name;
                     if (className == null || className.isEmpty()) continue;
                     break;
             }
            }
            intent.setClassName(gmailPackageName, className);
            
            String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            
            String recipientEmail = "support@feedback.example";
            Uri data = Uri.parse("mailto:" + recipientEmail);
            // This replaces the earlier type and adds a mailto recipient; the subject joins the
            // feedback label, app name and installed version name.
            intent.setDataAndType(data, "text/html");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback) + " " +activity.getString(R.string.english_ime_name) + " " + version);
            activity.startActivity(intent);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	public static void hideKeyboard(AppCompatActivity activity, View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard attached to v's window; flags 0 apply no extra conditions.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public static void showKeyboardPicker(AppCompatActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the system's input method picker.
		imm.showInputMethodPicker();
	}
}
