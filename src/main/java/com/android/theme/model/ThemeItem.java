/*
 * Holds one theme entry: an icon resource id, a display name, and a selected flag that the grid
 * adapter toggles.
 */
package com.android.theme.model;

public class ThemeItem {
	
	private int iconRes;
	private String name;
	private boolean selected;
	
	public ThemeItem(int iconRes, String label) {
		this.iconRes = iconRes;
		this.name = label;
	}

	public String getName() {
		return name;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public int getIconRes() {
		return iconRes;
	}

	public boolean isSelected() {
		return selected;
	}
	
}
