package com.garsazo.android.inputmethod.latin.free.callback;

import android.net.Uri;

/**
 * Told on the main thread once the cropped image has been written to the save Uri.
 */
public interface SaveCallback {

    void onSuccess(Uri outputUri);
}
