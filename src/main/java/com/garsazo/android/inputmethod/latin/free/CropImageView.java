package com.garsazo.android.inputmethod.latin.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garsazo.android.inputmethod.latin.free.callback.CropCallback;
import com.garsazo.android.inputmethod.latin.free.callback.LoadCallback;
import com.garsazo.android.inputmethod.latin.free.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image fitted in the view with a crop frame of a fixed ratio over it; outside the frame
 * the image is dimmed. Dragging inside the frame moves it and dragging a corner resizes it, always
 * within the image and not below the minimum size. Loading and cropping run off the main thread
 * and report back on it.
 */
public class CropImageView extends ImageView {

    private static final int DRAG_NONE = -1;
    // Corners 0 to 3 are top left, top right, bottom left and bottom right.
    private static final int DRAG_MOVE = 4;
    private static final int CORNER_TOUCH_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Matrix matrix = new Matrix();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    // The frame in the bitmap's pixels.
    private final RectF frame = new RectF();
    private int ratioX = 1;
    private int ratioY = 1;
    private int minFrameSizeDp;
    // View pixels per bitmap pixel, and where the fitted image starts in the view.
    private float scale = 1;
    private float offsetX;
    private float offsetY;
    private int dragMode = DRAG_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSizeDp = dp;
    }

    public void startLoad(final Uri uri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    try {
                        loaded = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onError();
                            return;
                        }
                        bitmap = result;
                        setImageBitmap(result);
                        fitImage();
                        resetFrame();
                        callback.onSuccess();
                    }
                });
            }
        }).start();
    }

    /**
     * Cuts the frame's part of the full-size image, writes it as PNG to saveUri when that is not
     * null, then tells the callbacks on the main thread.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback,
            final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        final Rect area = new Rect();
        frame.round(area);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (source == null) {
                        throw new IllegalStateException("No image loaded");
                    }
                    final Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top,
                            area.width(), area.height());
                    if (saveUri != null) {
                        OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                        try {
                            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onSuccess(cropped);
                            if (saveUri != null && saveCallback != null) {
                                saveCallback.onSuccess(saveUri);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onError();
                        }
                    });
                }
            }
        }).start();
    }

    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        scale = Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
    }

    /**
     * The largest frame of the ratio, centred on the image.
     */
    private void resetFrame() {
        if (bitmap == null) return;
        float width = maxFrameWidth();
        float height = width * ratioY / ratioX;
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    private float maxFrameWidth() {
        return Math.min(bitmap.getWidth(), (float) bitmap.getHeight() * ratioX / ratioY);
    }

    /**
     * Keeps the frame's shorter side at least the minimum size, but the frame no larger than the
     * image.
     */
    private float minFrameWidth() {
        float side = minFrameSizeDp * getResources().getDisplayMetrics().density / scale;
        return Math.min(side * Math.max(ratioX, ratioY) / ratioY, maxFrameWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF();
        matrix.mapRect(image);
        matrix.mapRect(shown, frame);
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(image, Path.Direction.CW);
        dim.addRect(shown, Path.Direction.CW);
        canvas.drawPath(dim, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (dragMode != DRAG_NONE) {
                    resizeFrame(dragMode, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int hitTest(float x, float y) {
        float reach = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density / scale;
        for (int corner = 0; corner < 4; corner++) {
            float cornerX = corner % 2 == 0 ? frame.left : frame.right;
            float cornerY = corner < 2 ? frame.top : frame.bottom;
            if (Math.hypot(x - cornerX, y - cornerY) <= reach) return corner;
        }
        return frame.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.min(Math.max(dx, -frame.left), bitmap.getWidth() - frame.right);
        dy = Math.min(Math.max(dy, -frame.top), bitmap.getHeight() - frame.bottom);
        frame.offset(dx, dy);
    }

    /**
     * The corner opposite the dragged one stays put; the frame follows the pointer along the axis
     * that gives it the larger size, keeping the ratio.
     */
    private void resizeFrame(int corner, float x, float y) {
        int dirX = corner % 2 == 0 ? -1 : 1;
        int dirY = corner < 2 ? -1 : 1;
        float anchorX = dirX < 0 ? frame.right : frame.left;
        float anchorY = dirY < 0 ? frame.bottom : frame.top;
        float width = Math.max((x - anchorX) * dirX, (y - anchorY) * dirY * ratioX / ratioY);
        float roomX = dirX < 0 ? anchorX : bitmap.getWidth() - anchorX;
        float roomY = dirY < 0 ? anchorY : bitmap.getHeight() - anchorY;
        width = Math.min(Math.max(width, minFrameWidth()), Math.min(roomX, roomY * ratioX / ratioY));
        float height = width * ratioY / ratioX;
        float left = dirX < 0 ? anchorX - width : anchorX;
        float top = dirY < 0 ? anchorY - height : anchorY;
        frame.set(left, top, left + width, top + height);
    }
}
