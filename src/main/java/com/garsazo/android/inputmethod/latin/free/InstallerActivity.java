package com.garsazo.android.inputmethod.latin.free;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.android.theme.grid.ThemeGridAdapter;
import com.android.theme.model.ThemeItem;
import com.android.theme.util.InputMethodUtils;
import com.android.theme.util.IntentHelper;
import com.nm.emoji.emojikeyboard.R;

import java.util.ArrayList;

/**
 * Home screen: keyboard setup, the theme grid, the photo background, and try, share, rate and
 * feedback. The buttons call the public methods below through android:onClick in the layout.
 */
public class InstallerActivity extends AppCompatActivity {

    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP = 2;

    private ThemeGridAdapter themeGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installer_layout);
        // In the order of the theme codes in Constants, which are grid positions.
        ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
        items.add(new ThemeItem(R.drawable.carbon_theme_key_round, getString(R.string.theme_carbon)));
        items.add(new ThemeItem(R.drawable.nickel_theme_key_round, getString(R.string.theme_nickel)));
        items.add(new ThemeItem(R.drawable.photo_theme_key_round, getString(R.string.theme_photo)));
        themeGridAdapter = new ThemeGridAdapter(this, 0, items);
        ((GridView) findViewById(R.id.gv_themes)).setAdapter(themeGridAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean enabled = InputMethodUtils.isEnabledInputMethod(this);
        findViewById(R.id.btn_enable).setEnabled(!enabled);
        findViewById(R.id.btn_select).setEnabled(enabled && !InputMethodUtils.isDefaultInputMethod(this));
    }

    public void enableKeyboard(View v) {
        startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }

    public void selectKeyboard(View v) {
        IntentHelper.showKeyboardPicker(this);
    }

    public void pickPhoto(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void tryKeyboard(View v) {
        startActivity(new Intent(this, TryActivity.class));
    }

    public void share(View v) {
        IntentHelper.shareApp(this);
    }

    public void rate(View v) {
        IntentHelper.rateApp(this, v);
    }

    public void feedback(View v) {
        IntentHelper.sendFeedback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_PICK_IMAGE) {
            startActivityForResult(new Intent(this, CropImageActivity.class).setData(data.getData()),
                    REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            // The photo item shows the newly saved background.
            themeGridAdapter.notifyDataSetChanged();
        }
    }
}
