package com.garsazo.android.inputmethod.latin.free;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.nm.emoji.emojikeyboard.R;

/**
 * Hosts CropFragment for the image Uri in the intent's data, with a "Crop" action in the toolbar.
 */
public class CropImageActivity extends AppCompatActivity {

    private CropFragment cropFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CropFragment.newInstance(getIntent().getData()))
                    .commit();
        }
    }

    public void setCropFragment(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    /**
     * CropFragment registers no menu of its own, so the selected item is handed to it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return cropFragment.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
