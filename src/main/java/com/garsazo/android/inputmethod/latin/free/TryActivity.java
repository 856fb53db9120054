package com.garsazo.android.inputmethod.latin.free;

import android.os.Bundle;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.common.util.KeyboardUtils;
import com.nm.emoji.emojikeyboard.R;

/**
 * Screen with a text field for typing in. The keyboard is shown on create and hidden on pause.
 */
public class TryActivity extends d {

    private static final String TAG = TryActivity.class.getSimpleName();

    private Toolbar toolbar;

    private void setupToolbar() {
        toolbar.setTitle(R.string.title_try);
        a(toolbar);
        g().b(true);
        g().a(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_layout);
        bindViews();
        // inputText must be set before onPause, which passes it to hideKeyboard.
        inputText = (EditText) findViewById(R.id.et_try);
        setupToolbar();
        KeyboardUtils.showKeyboard(this);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        KeyboardUtils.hideKeyboard(this, inputText);
        super.onPause();
    }

    private EditText inputText;

}
