/*
 * Stacks a zoomable image view under a mask view of the same size. Both use one horizontal
 * padding, so the zoom view's crop square and the drawn frame line up. The square's side is the
 * width minus twice the padding, and it is centered vertically. clip() delegates to the image view
 * to cut out exactly that square.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 头像裁切区域：下层是可缩放的图片，上层是中间透明的正方形裁切框
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipZoomImageView mZoomImageView;
    private final int mHorizontalPadding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp in pixels; at density 2.0 this is 40px, so a 720px-wide layout gets a 640px crop
        // square.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mZoomImageView = new ClipZoomImageView(context);
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so it draws above the image.
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    public ClipZoomImageView getImageView() {
        return mZoomImageView;
    }

    /** 裁切后的图片 */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /** 裁切框：框外半透明遮罩，框为白色边线 */
    private class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // For a 720x1280 view with 40px padding, side is 640 and top is 320, so the square
            // spans y 320 to 960.
            int side = getWidth() - 2 * mHorizontalPadding;
            int top = (getHeight() - side) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xAA000000);
            // Four translucent bands cover everything outside the square: above it, below it, then
            // left and right strips at the square's height.
            canvas.drawRect(0, 0, getWidth(), top, paint);
            canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
            canvas.drawRect(0, top, mHorizontalPadding, top + side, paint);
            canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), top + side, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + side, paint);
        }
    }
}
