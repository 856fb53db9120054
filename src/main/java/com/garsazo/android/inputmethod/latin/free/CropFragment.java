/*
 * Lets the user pick a 6:4 crop region of an image whose URI comes in the fragment arguments, then
 * saves the cropped result as a PNG background file in app-private storage. onCreateView sets up
 * the CropImageView and starts loading the image. The crop menu action calls cropImage, which
 * shows a progress dialog and starts the crop. cropCallback then saves the bitmap, sets the
 * activity result and finishes the host. The host must be a CropImageActivity, since onAttach
 * passes it this fragment.
 */
package com.garsazo.android.inputmethod.latin.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.theme.util.Constants;
import com.garsazo.android.inputmethod.latin.free.callback.CropCallback;
import com.garsazo.android.inputmethod.latin.free.callback.LoadCallback;
import com.nm.emoji.emojikeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CropFragment extends Fragment {

    private CropImageView cropImageView;
    /**
     * Read from the "URI" argument written by newInstance; the two keys must stay identical or the
     * load receives null.
     */
    private Uri sourceUri;

    /**
     * Both outcomes hide the progress dialog from cropImage.
     */
    private final CropCallback cropCallback = new CropCallback() {

        @Override
        public void onSuccess(Bitmap cropped) {
            // The file is written before finish, so the caller can read it once RESULT_OK arrives.
            // A failed write is logged and the host gets RESULT_CANCELED instead.
            boolean saved = saveBitmap(cropped);
            hideProgress();
            getActivity().setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            getActivity().finish();
        }

        @Override
        public void onError() {
            hideProgress();
        }
    };

    /**
     * Needs cropImageView already bound, so it can only run after the findViewById call in
     * onCreateView.
     */
    private void loadSourceUri() {
        sourceUri = getArguments().getParcelable("URI");
        cropImageView.startLoad(sourceUri, loadCallback);
    }

    /**
     * Only hides the progress dialog; hideProgress does nothing when no dialog with that tag is
     * attached.
     */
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

    /**
     * Create the fragment through this factory so the source URI is kept in the arguments bundle,
     * which survives fragment recreation.
     */
    public static CropFragment newInstance(Uri sourceUri) {
        final CropFragment fragment = new CropFragment();
        final Bundle args = new Bundle();
        args.putParcelable("URI", sourceUri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes to filesDir/BACKGROUND_FILE, replacing any earlier file. Returns true only when
     * compress reports success and the stream then closes cleanly; an exception while opening or
     * compressing leaves it false. PNG is lossless, so the quality value 100 has no effect.
     */
    private boolean saveBitmap(Bitmap cropped) {
        String filePath = getActivity().getFilesDir().getPath()
                +File.separatorChar+Constants.BACKGROUND_FILE ;
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(filePath);
            saved = cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }


    public void showProgress() {
        ProgressDialogFragment f = ProgressDialogFragment.newInstance();
        // This tag must match the one hideProgress looks up.
        getFragmentManager().beginTransaction().add(f, "ProgressDialog").commit();
    }

    public void hideProgress() {
        // Callbacks can arrive after the fragment is detached, when no fragment manager is usable,
        // so the removal is skipped then.
        if (isAdded()) {
            FragmentManager fm = getFragmentManager();
            if (fm == null) return;
            ProgressDialogFragment f = (ProgressDialogFragment) fm.findFragmentByTag("ProgressDialog");
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commit();
            }
        }
    }


    /**
     * Output target for the crop view: a file named "cropped" in the cache directory, separate
     * from the file saveBitmap writes.
     */
    public Uri getOutputUri() {
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_min_max, container, false);

        cropImageView = (CropImageView) root.findViewById(R.id.cropImageView);
        // Locks the frame to 6:4, so a 600-pixel-wide selection is 400 pixels tall, and keeps it
        // at least 180 dp in size.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((CropImageActivity) activity).setCropFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = true;
        // Only the crop action is consumed here; every other item gets the default handling.
        if(item.getItemId() == R.id.main_action_crop){
            cropImage();
        }else {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
