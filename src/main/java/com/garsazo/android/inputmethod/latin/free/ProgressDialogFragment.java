/*
 * Shows a blocking spinner: an indeterminate progress bar tinted with the accent color over a
 * transparent, untitled window. It swallows the Back and Search keys, so the user stays put until
 * the owner removes the fragment.
 */
package com.garsazo.android.inputmethod.latin.free;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.nm.emoji.emojikeyboard.R;

public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance() {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_progress_dialog, null, false);
        ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress);
        // SRC_IN replaces the spinner drawable's color with the accent color while keeping its
        // shape.
        progress.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets its content, which the fragment
        // sets after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent background leaves only the progress bar visible, without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true marks the key as handled, so Back cannot dismiss the dialog and
                // Search cannot start a search; all other keys pass through.
                boolean consume;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_SEARCH:
                        consume = true;
                        break;
                    default:
                        consume = false;
                        break;
                }
                return consume;
            }
        });
        return dialog;
    }
}
