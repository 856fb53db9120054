/*
 * A keyboard test screen with a text field and a toolbar whose up arrow acts as Back. The soft
 * keyboard is forced open on creation and hidden through IntentHelper when the screen pauses.
 */
package com.garsazo.android.inputmethod.latin.free;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.theme.util.IntentHelper;
import com.nm.emoji.emojikeyboard.R;

public class TryActivity extends AppCompatActivity {

    private static final String TAG = TryActivity.class.getSimpleName();

    private Toolbar toolbar;

    private void setupToolbar() {
        toolbar.setTitle(R.string.title_try);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the system Back key, so the up arrow simply leaves this screen.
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
        // Must run before setupToolbar, which dereferences toolbar.
        bindViews();
        inputText = (EditText) findViewById(R.id.et_try);
        setupToolbar();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onPause() {
        // inputText is bound in onCreate, so it is already set when onPause runs.
        IntentHelper.hideKeyboard(this, inputText);
        super.onPause();
    }

    /**
     * Declared here but assigned in onCreate, before any pause can happen.
     */
    private EditText inputText;

}
