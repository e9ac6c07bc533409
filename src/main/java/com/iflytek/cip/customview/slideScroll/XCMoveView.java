/*
 * An ImageView the user can drag within its parent or tap. Down records the raw touch point and
 * the view's start position. Once a move passes the system touch slop, the view is dragging and
 * follows the finger offset, clamped to the parent. A lift without dragging counts as a click and
 * reaches OnClickListenerPlus through performClick.
 */
package com.iflytek.cip.customview.slideScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮返回按钮：拖动时跟随手指移动（不超出父布局），未拖动的点击回调OnClickListenerPlus
 */
public class XCMoveView extends ImageView {

    public interface OnClickListenerPlus {
        void onClickListenerPlus(View view);
    }

    private OnClickListenerPlus mListener;
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mDragging;

    public XCMoveView(Context context) {
        this(context, null);
    }

    public XCMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel distance a finger may wander before the touch is treated as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnClickListenerPlus(OnClickListenerPlus listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay stable while the view itself moves, unlike
                // coordinates relative to the view.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    // Position is start plus finger offset, e.g. start 100 with dx 40 gives 140,
                    // kept within parent width minus view width.
                    setX(clamp(mStartX + dx, parent.getWidth() - getWidth()));
                    setY(clamp(mStartY + dy, parent.getHeight() - getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Calling super first still runs any ordinary OnClickListener.
        boolean handled = super.performClick();
        if (mListener != null) {
            mListener.onClickListenerPlus(this);
            return true;
        }
        return handled;
    }

    private static float clamp(float value, float max) {
        // Clamps to the range 0 to max; when the view is larger than its parent, max is negative
        // and the result pins to 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
