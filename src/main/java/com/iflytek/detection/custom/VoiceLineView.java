/*
 * Draws a sine line across the view whose height follows the last volume passed to setVolume. Each
 * call also shifts the wave and asks for a redraw, so a stream of volume updates makes the line
 * scroll and swell.
 */
package com.iflytek.detection.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量波形线：音量越大，正弦波的振幅越大。
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;
    private float mPhase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1E90FF);
        mPaint.setStrokeWidth(3);
    }

    /** 音量（分贝），超出 0..100 时取边界值 */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
        // Each update moves the wave 0.6 radians, which at the 0.05 radians per pixel used in
        // onDraw is 12 pixels to the left.
        mPhase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // Volume 50 on a 200-pixel-high view gives mid 100 and amplitude 50, so the line stays
        // between 50 and 150.
        float amplitude = mid * mVolume / MAX_VOLUME;
        float lastY = mid;
        for (int x = 1; x < w; x += 4) {
            float y = mid + amplitude * (float) Math.sin(x * 0.05 + mPhase);
            canvas.drawLine(x - 4, lastY, x, y, mPaint);
            lastY = y;
        }
    }
}
