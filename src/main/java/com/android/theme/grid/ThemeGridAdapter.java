/*
 * Adapter for a grid of keyboard themes that shows each item's image and name, and highlights the
 * theme whose index is stored in the "pref_keyboard_layout_20100902" preference. The constructor
 * marks that stored index as selected in the caller's list. Tapping an item's image marks only
 * that item selected, writes its position back to the same preference, and refreshes the grid.
 * When a saved background photo exists, the last item shows it instead of its icon.
 */
package com.android.theme.grid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.theme.model.ThemeItem;
import com.android.theme.util.Constants;
import com.nm.emoji.emojikeyboard.R;

import java.io.File;
import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor by the caller's own list, so selection flags changed here are
	 * visible to the caller.
	 */
	private ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
	private int mode;
	private Context context;
	/**
	 * Position of the most recent tap, or -1 before any tap.
	 */
	Integer selectedPosition = -1;

	public ThemeGridAdapter(Context context, int mode,
			ArrayList<ThemeItem> items) {
		this.mode = mode;
		this.context = context;
		this.items = items;

		// Locate the Selected Theme Position and set the "Check" mark
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int pos = Integer.valueOf(sp.getString(
				"pref_keyboard_layout_20100902",
				"0"));
		// The stored index is used directly as a list index, so a preference value outside
		// 0..size-1 makes ArrayList.get throw.
		this.items.get(pos).setSelected(true);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ThemeItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			// The context must be an Activity because its inflater is used; any other Context
			// fails this cast.
			LayoutInflater layoutInflater = ((Activity) context)
					.getLayoutInflater();
			convertView = layoutInflater.inflate(R.layout.grid_item_layout,
					null);
			viewHolder = new ViewHolder();

			viewHolder.label = (TextView) convertView
					.findViewById(R.id.tvThemeName);
			viewHolder.background = (RelativeLayout) convertView
					.findViewById(R.id.rlGridThemeBack);

			viewHolder.dot = (ImageView) convertView
					.findViewById(R.id.rlGreenDot);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.ivGridTheme);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ThemeItem item = items.get(position);

		// Show the saved photo background on the last item
		File file = new File(context.getFilesDir() + File.separator
				+ Constants.BACKGROUND_FILE);

		// Only the last position can show the saved photo; without the file it falls back to its
		// icon like the others. On JELLY_BEAN and later the photo is set as the image content, and
		// on older versions as the view background.
		if (file.exists() && position == items.size() - 1) {
			BitmapDrawable background = new BitmapDrawable(context.getResources(), file.toString());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.image.setImageDrawable(background);
			} else {
				viewHolder.image.setBackgroundDrawable(background);
			}
		} else {
			viewHolder.image.setImageResource(item.getIconRes());
		}

		viewHolder.label.setText(item.getName());

		if (item.isSelected()) {
			viewHolder.background.setBackgroundColor(Color.parseColor("#EBE0CC"));
			viewHolder.dot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.dot.setVisibility(View.GONE);
		}

		// The listener is set on every bind and captures this bind's position, so recycled views
		// always report the item they currently show.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPosition = position;

				// Exactly one item ends up selected; the position is committed synchronously as a
				// string under the key that the constructor, IntentHelper.getSelectedTheme and
				// VoiceInputView read.
				for (int i = 0; i < items.size(); i++) {
					if (i == selectedPosition) {
						items.get(i).setSelected(true);

						// set the selected theme into the preference value
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(
								"pref_keyboard_layout_20100902",
								String.valueOf(selectedPosition));
						editor.commit();

					} else {
						items.get(i).setSelected(false);
					}

				}

				// Rebinding all views moves the highlight and dot to the newly selected item.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView label;
		ImageView image;
		RelativeLayout background;
		ImageView dot;

	}

}
