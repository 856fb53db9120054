/*
 * Shared static values: theme indices that match the stored theme preference, the background photo
 * file name, a preference key and a symbol list.
 */
package com.android.theme.util;

public class Constants {
	public static int THEME_CARBON = 0;
	public static int THEME_NICKEL = 1;
	public static int THEME_PHOTO = 2;
	public static String BACKGROUND_FILE = "emojikeyboardbackground_.jpg"; 
	public static String SELECTED_POSITION_KEY = "SELECTED_POSITON";
	public static String[] SYMBOLS = new String[] { "@", "#", "&", "*", "-",
		"+", "=", "(", ")" }; 
}
