/*
 * Image view driven by one matrix. place() scales the image to cover the central crop square and
 * centers it, pinches scale around the gesture focus, and one-finger drags translate. The placed
 * flag fits each new bitmap once, either in setImageBitmap or at the first layout after it if the
 * width was still 0. clip() renders the view as shown and cuts out the same centered square that
 * the mask frames.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件：图片先按裁切框铺满居中，之后双指缩放、单指拖动；
 * clip()取出裁切框（控件中间的正方形）内的图像
 */
public class ClipZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean placed;
    /** 裁切框到控件左右边缘的距离 */
    private int horizontalPadding;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Cleared first so a new bitmap is fitted afresh instead of keeping the old zoom.
        placed = false;
        super.setImageBitmap(bm);
        place();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    /** 图片缩放到刚好盖住裁切框并居中 */
    private void place() {
        Drawable d = getDrawable();
        // With no image, no intrinsic size or no width yet, fitting waits until onLayout calls
        // again.
        if (placed || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float side = getWidth() - 2f * horizontalPadding;
        // max makes the shorter side fill the square: a 1000x500 bitmap with a 640px square gives
        // max(0.64, 1.28) = 1.28, so the image shows at 1280x640.
        float scale = Math.max(side / d.getIntrinsicWidth(), side / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
        placed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The last point is updated on every single-finger event, DOWN included, so the first MOVE
        // measures from where the finger landed.
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(matrix);
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            // With two pointers and one lifting, the other has index 1 minus the lifting index;
            // starting again from it keeps the image from jumping when the drag resumes.
            int remaining = 1 - event.getActionIndex();
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        return true;
    }

    /** 裁切框内的图像 */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = getWidth() - 2 * horizontalPadding;
        return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
