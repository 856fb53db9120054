package com.garsazo.android.inputmethod.latin.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.theme.util.Constants;
import com.garsazo.android.inputmethod.latin.free.callback.CropCallback;
import com.garsazo.android.inputmethod.latin.free.callback.LoadCallback;
import com.nm.emoji.emojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private static Uri pictureOf600x300() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Selects "Crop" and checks that the progress dialog covers the crop while it runs. */
    private static FragmentManager cropShowingProgress(CropImageActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.main_action_crop));
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.executePendingTransactions();
        assertNotNull(fragments.findFragmentByTag("ProgressDialog"));
        return fragments;
    }

    @Test
    public void pickedPhotoIsCroppedSavedAndShownOnTheHomeScreen() throws Exception {
        InstallerActivity home = Robolectric.setupActivity(InstallerActivity.class);
        home.findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = pictureOf600x300();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(picked, crop.getData());

        final CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        final ImageView cropView = (ImageView) activity.findViewById(R.id.cropImageView);
        Await.until(() -> cropView.getDrawable() != null);
        final FragmentManager fragments = cropShowingProgress(activity);
        Await.until(() -> activity.isFinishing());
        assertNull(fragments.findFragmentByTag("ProgressDialog"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        BufferedImage saved = ImageIO.read(new File(activity.getFilesDir(), Constants.BACKGROUND_FILE));
        assertEquals(450, saved.getWidth());
        assertEquals(300, saved.getHeight());

        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        ImageView photoItem = (ImageView) InstallerActivityTest.themeCell(home, 2).findViewById(R.id.ivGridTheme);
        assertEquals(450, ((BitmapDrawable) photoItem.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anUnreadableImageFailsAndCropLeavesTheScreenOpen() throws Exception {
        Intent intent = new Intent().setData(Uri.fromFile(new File("/no/such/picture.png")));
        final CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        final FragmentManager fragments = cropShowingProgress(activity);
        Await.until(() -> fragments.findFragmentByTag("ProgressDialog") == null);
        assertFalse(activity.isFinishing());
        assertNull(((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable());
    }

    private Bitmap cropped;

    private Bitmap crop(CropImageView view) throws Exception {
        cropped = null;
        view.startCrop(null, new CropCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                cropped = bitmap;
            }

            @Override
            public void onError() {
            }
        }, null);
        Await.until(() -> cropped != null);
        return cropped;
    }

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void theFrameKeepsItsRatioItsMinimumAndStaysWithinTheImage() throws Exception {
        CropImageView view = new CropImageView(Robolectric.setupActivity(Activity.class), null);
        view.layout(0, 0, 600, 300);
        view.setCustomRatio(6, 4);
        view.setMinFrameSizeInDp(60);
        final boolean[] loaded = new boolean[1];
        view.startLoad(pictureOf600x300(), new LoadCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        Await.until(() -> loaded[0]);
        // The largest 6:4 frame, centred: 75,0 to 525,300.
        assertSize(450, 300, crop(view));

        // The bottom right corner dragged up and left: the ratio follows the farther axis.
        drag(view, 525, 300, 100, 100);
        assertSize(150, 100, crop(view));
        // Dragged past the minimum, the frame stops at 60 dp on its shorter side.
        drag(view, 225, 100, 80, 5);
        assertSize(90, 60, crop(view));
        // Moved far off the bottom right, it stops at the image's edges (510,240 to 600,300).
        drag(view, 100, 20, 5000, 5000);
        assertSize(90, 60, crop(view));
        // Its top left corner dragged far off grows it only as far as the image allows.
        drag(view, 510, 240, -5000, -5000);
        assertSize(450, 300, crop(view));
    }
}
