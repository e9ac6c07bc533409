/*
 * Shows an image scaled to fit and an optional crop rect, kept in the drawable's pixel
 * coordinates, that CropImage sets and reads. A touch move turns the screen delta into a pixel
 * delta through the matrix scale and clamps it so the rect stays inside the image. Drawing maps
 * the rect back through the same matrix.
 */
package com.iflytek.cip.customview.CropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示待裁切的图片和裁切框（框以图片像素坐标保存），单指拖动裁切框
 */
public class CropImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect cropRect;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    /** 换图并清除裁切框；resetBase为true时同时回到不缩放的初始显示 */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetBase) {
        if (resetBase) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        setImageBitmap(bitmap);
        cropRect = null;
    }

    void setCropRect(Rect rect) {
        cropRect = rect;
        invalidate();
    }

    Rect getCropRect() {
        return cropRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a rect or an image, touches go to ImageView's normal handling.
        if (cropRect == null || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] scale = new float[9];
            getImageMatrix().getValues(scale);
            // Values 0 and 4 are the x and y scale; with the image shown at half size, a 20px
            // finger move shifts the rect by 40 image pixels.
            int dx = (int) ((event.getX() - lastX) / scale[0]), dy = (int) ((event.getY() - lastY) / scale[4]);
            int w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            // On a 1000px-wide image with the rect from 180 to 820, dx is kept between -180 and
            // 180.
            dx = Math.max(-cropRect.left, Math.min(dx, w - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, h - cropRect.bottom));
            cropRect.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect != null) {
            RectF shown = new RectF(cropRect);
            getImageMatrix().mapRect(shown);
            // mapRect gives coordinates inside the content area, so the view padding is added
            // before drawing.
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
