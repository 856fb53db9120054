package com.garsazo.android.inputmethod.latin.free.callback;

/**
 * Told on the main thread whether CropImageView.startLoad could show the image.
 */
public interface LoadCallback {

    void onSuccess();

    void onError();
}
