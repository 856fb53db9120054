package com.garsazo.android.inputmethod.latin.free.callback;

import android.graphics.Bitmap;

/**
 * Told on the main thread with the part of the image inside the frame, or that the crop failed.
 */
public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
