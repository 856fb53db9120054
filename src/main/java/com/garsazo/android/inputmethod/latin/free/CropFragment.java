package com.garsazo.android.inputmethod.latin.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.n;
import android.support.v4.a.s;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.util.Constants;
import com.garsazo.android.inputmethod.latin.free.callback.CropCallback;
import com.garsazo.android.inputmethod.latin.free.callback.LoadCallback;
import com.nm.emoji.emojikeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image whose Uri is passed in the "URI" argument to a 6:4 frame. On success the result
 * is saved as a PNG in the files directory and the host gets RESULT_OK with no data.
 */
public final class CropFragment extends n {

    private CropImageView cropImageView;
    private Uri sourceUri;

    /**
     * onError does nothing, so the progress dialog from cropImage stays up after a failed crop.
     */
    private final CropCallback cropCallback = new CropCallback() {

        @Override
        public void onSuccess(Bitmap cropped) {
            // The file is written before finish, so the caller can read it once RESULT_OK arrives.
            // Failures when writing are only logged, and RESULT_OK is still set.
            saveBitmap(cropped);
            hideProgress();
            i().setResult(Activity.RESULT_OK, null);
            i().finish();
        }

        @Override
        public void onError() {
        }
    };

    private void loadSourceUri() {
        // The key must match the one written in newInstance.
        sourceUri = (Uri) g().getParcelable("URI");
        cropImageView.startLoad(sourceUri, loadCallback);
    }

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            hideProgress();
        }

        @Override
        public void onError() {
            hideProgress();
        }
    };

    public CropFragment() {
    }

    public static CropFragment newInstance(Uri sourceUri) {
        final CropFragment fragment = new CropFragment();
        final Bundle args = new Bundle();
        args.putParcelable("URI", sourceUri);
        fragment.g(args);
        return fragment;
    }

    private void saveBitmap(Bitmap cropped) {
        String filePath = i().getFilesDir().getPath()
                +File.separatorChar+Constants.CROPPED_IMAGE_FILE_NAME ;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // Quality 100 has no effect for PNG, which is lossless.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void showProgress() {
        ProgressDialogFragment f = ProgressDialogFragment.newInstance();
        k().a().a(f, "ProgressDialog").b();
    }

    public void hideProgress() {
        // Checks that the fragment is still added before touching the fragment manager, since load
        // and crop callbacks can come back after it is detached.
        if (m()) {
            s fm = k();
            if (fm == null) return;
            // Looks up the dialog by the tag used in showProgress.
            ProgressDialogFragment f = (ProgressDialogFragment) fm.a("ProgressDialog");
            if (f != null) {
                k().a().a(f).b();
            }
        }
    }


    public Uri getOutputUri() {
        return Uri.fromFile(new File(i().getCacheDir(), "cropped"));
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_min_max, container, false);

        cropImageView = (CropImageView) root.findViewById(R.id.cropImageView);
        // The frame is fixed at a 6:4 ratio and a 180 dp minimum size.
        cropImageView.setCustomRatio(6, 4);
        cropImageView.setMinFrameSizeInDp(180);

        loadSourceUri();

        return root;
    }

    public void cropImage() {
        showProgress();
        cropImageView.startCrop(getOutputUri(), cropCallback, null);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        ((CropImageActivity) activity).setCropFragment(this);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public boolean a(MenuItem item) {
        boolean consume = true;
        if(item.getItemId() == R.id.main_action_crop){
            cropImage();
        }else {
            consume = super.a(item);
        }
        return consume;
    }

    @Override
    public void b() {
        super.b();
    }

}
